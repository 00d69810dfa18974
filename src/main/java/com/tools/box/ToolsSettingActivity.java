/*
 * Shows a MutyToolsFragment inside R.id.setting_layout. It adds the fragment only on a fresh
 * start, so a recreated activity does not stack a second copy.
 */
package com.tools.box;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.tools.box.fragment.MutyToolsFragment;

public final class ToolsSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_tools_setting);
        // After recreation the system restores the fragment that was added here.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            // Companion.newInstance() supplies a new fragment for this first add.
            transaction.add(R.id.setting_layout, MutyToolsFragment.Companion.newInstance());
            transaction.commit();
        }
    }
}
