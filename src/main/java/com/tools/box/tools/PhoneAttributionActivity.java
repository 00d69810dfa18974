/*
 * Takes a phone number from a text field, sends it to a web lookup, and offers a copy button that
 * places the text of textView on the clipboard. In onCreate, ButterKnife binds the annotated view
 * fields once the layout is set. The status and navigation bars are then styled, and the toolbar's
 * navigation button acts as back. Tapping the fab either flags empty input on the input layout, or
 * hides the keyboard and starts a request whose result goes to PhoneQueryCallback with this
 * activity.
 */
package com.tools.box.tools;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.tools.box.R;
import com.tools.box.utils.KeyboardUtils;

import com.gyf.immersionbar.ImmersionBar;
import h.i.a.b;

public class PhoneAttributionActivity extends AppCompatActivity {

    /**
     * Package-private rather than private so the generated PhoneAttributionActivity_ViewBinding
     * can assign these fields.
     */
    @BindView(R.id.card)
    CardView card;

    @BindView(R.id.copy)
    CardView copy;

    @BindView(R.id.fab)
    ExtendedFloatingActionButton fab;

    @BindView(R.id.root)
    ViewGroup root;

    @BindView(R.id.textInputEditText)
    TextInputEditText textInputEditText;

    @BindView(R.id.textInputLayout)
    TextInputLayout textInputLayout;

    @BindView(R.id.textView)
    AutoCompleteTextView textView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_attribution);
        // Must follow setContentView, because binding looks the views up in the layout that was
        // just set.
        ButterKnife.bind(this);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor(R.color.appbarColor);
        immersionBar.navigationBarColor(R.color.backgroundColor);
        immersionBar.autoDarkModeEnable(true);
        immersionBar.init();
        toolbar.setTitle(getString(R.string.手机号归属地查询));
        setSupportActionBar(toolbar);
        // setSupportActionBar above makes getSupportActionBar non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // These three fields are looked up again by the same ids that ButterKnife bound, so they
        // point to the same views.
        textInputEditText = findViewById(R.id.textInputEditText);
        textInputLayout = findViewById(R.id.textInputLayout);
        textView = findViewById(R.id.textView);
        textInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clears any earlier error as soon as the user starts editing, so the message does
                // not outlive the input that caused it.
                textInputLayout.setErrorEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        fab.setOnClickListener(v -> {
            // Only an empty field is rejected here; any other text is sent unchecked.
            if (TextUtils.isEmpty(textInputEditText.getText().toString())) {
                textInputLayout.setError(getString(R.string.请输入手机号));
                textInputLayout.setErrorEnabled(true);
            } else {
                // The request is only built when the field holds text.
                KeyboardUtils.hideKeyboard(PhoneAttributionActivity.this);
                // The result is delivered to PhoneQueryCallback
                h.h.a.a request = h.h.a.a.B(
                        PhoneAttributionActivity.this,
                        "https://tenapi.cn/tel/?tel=" + Uri.encode(textInputEditText.getText().toString())
                );
                // The "Charset"/"UTF-8" pair is passed to z; the encoded number in the URL stays
                // ASCII either way.
                request.z("Charset", "UTF-8");
                request.O(new PhoneQueryCallback(PhoneAttributionActivity.this));
                request.D();
            }
        });
        copy.setOnClickListener(v -> {

            // Uses the clicked view's context; the cast to Activity below requires that context to
            // be an Activity.
            ClipboardManager cmb = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies whatever textView currently shows, which may be empty if no result is there
            // yet.
            cmb.setPrimaryClip(ClipData.newPlainText("clipboard", textView.getText().toString()));
            b tip = b.d((Activity) v.getContext());
            tip.h(R.string.复制成功);
            tip.f(R.string.已成功将内容复制到剪切板);
            tip.e(getResources().getColor(R.color.success));
            tip.j();


        });

    }

}
