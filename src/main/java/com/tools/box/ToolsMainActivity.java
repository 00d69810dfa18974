/*
 * Hosts one page at a time in R.id.container, chosen by a toggle group: the home_top_page_1 button
 * picks a NewToolsFragment, and any other checked state picks a MutyToolsFragment. Every switch
 * goes through showFragment, which first removes each tracked fragment and then adds the given
 * one, so only the newest page stays attached. The fragments list is the state these steps share.
 * onCreate seeds it with any page the system restored and then shows a new NewToolsFragment.
 */
package com.tools.box;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tools.box.base.BaseActivity;
import com.tools.box.databinding.MainBinding;
import com.tools.box.fragment.NewToolsFragment;
import com.tools.box.fragment.MutyToolsFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ToolsMainActivity extends BaseActivity {

    private MainBinding binding;
    /**
     * Throws instead of returning null, so it is usable only after onCreate has inflated binding.
     */
    public final MainBinding getBinding() {
        MainBinding it = this.binding;
        Intrinsics.checkNotNull(it);
        return it;
    }

    private ArrayList<Fragment> fragments = new ArrayList<>();

    private final void removeAllFragments() {
        if (this.fragments == null) {
            return;
        }
        // Each tracked fragment is removed in its own committed transaction; the list keeps its
        // entries afterwards.
        for (Fragment f : this.fragments) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.remove(f);
            transaction.commit();
        }
    }

    private final void setupToggleListener() {
        getBinding().toggleGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            // Reads the group's current checked id rather than the callback's own arguments, and
            // creates a new fragment instance on every call.
            Fragment targetFragment = getBinding().toggleGroup.getCheckedButtonId() == R.id.home_top_page_1
                    ? NewToolsFragment.Companion.newInstance() : MutyToolsFragment.Companion.newInstance();
            showFragment(targetFragment);
        });
    }

    private final void showFragment(final Fragment targetFragment) {
        removeAllFragments();
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Membership is checked by instance, so a fragment newly made by newInstance is added and
        // recorded rather than shown again.
        if (fragments.contains(targetFragment)) {
            transaction.show(targetFragment);
        } else {
            transaction.add(R.id.container, targetFragment);
            fragments.add(targetFragment);
        }
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MainBinding.inflate(getLayoutInflater());
        setContentView(getBinding().getRoot());
        setupStatusBar();
        setupToggleListener();
        // A page that the system restored after recreation is tracked too, so that it is removed.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);
        if (restored != null) {
            fragments.add(restored);
        }
        // The first page is always a NewToolsFragment, whatever the toggle group shows.
        showFragment(NewToolsFragment.Companion.newInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
