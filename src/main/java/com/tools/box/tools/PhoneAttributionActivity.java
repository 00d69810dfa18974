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
import com.tools.box.ColorRes;
import com.tools.box.IdRes;
import com.tools.box.LayoutRes;
import com.tools.box.StringRes;
import com.tools.box.utils.KeyboardUtils;

import h.f.a.h_2;
import h.i.a.b;

public class PhoneAttributionActivity extends AppCompatActivity {

    @BindView(IdRes.card)
    CardView card;

    @BindView(IdRes.copy)
    CardView copy;

    @BindView(IdRes.fab)
    ExtendedFloatingActionButton fab;

    @BindView(IdRes.root)
    ViewGroup root;

    @BindView(IdRes.textInputEditText)
    TextInputEditText textInputEditText;

    @BindView(IdRes.textInputLayout)
    TextInputLayout textInputLayout;

    @BindView(IdRes.textView)
    AutoCompleteTextView textView;

    @BindView(IdRes.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_phone_attribution);
        ButterKnife.bind(this);
        h_2 immersionBar = h_2.p0(this);
        immersionBar.k(true);
        immersionBar.j0(ColorRes.appbarColor);
        immersionBar.R(ColorRes.backgroundColor);
        immersionBar.c(true);
        immersionBar.G();
        toolbar.setTitle(getString(StringRes.手机号归属地查询));
        setSupportActionBar(toolbar);
        getSupportActionBar().s(true);
        getSupportActionBar().u(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // These three fields were already bound by ButterKnife.bind above; looking them up again
        // assigns the same views.
        textInputEditText = findViewById(IdRes.textInputEditText);
        textInputLayout = findViewById(IdRes.textInputLayout);
        textView = findViewById(IdRes.textView);
        textInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clears any earlier "enter a phone number" error as soon as the user edits the
                // field.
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
            // Only an empty field is checked; any other text is sent to the service as typed.
            if (TextUtils.isEmpty(textInputEditText.getText().toString())) {
                textInputLayout.setError(getString(StringRes.请输入手机号));
                textInputLayout.setErrorEnabled(true);
            } else {
                // The keyboard is hidden before the request starts so the result area is not
                // covered.
                KeyboardUtils.hideKeyboard(PhoneAttributionActivity.this);
                // The result is delivered to PhoneQueryCallback
                h.h.a.a request = h.h.a.a.B(
                        PhoneAttributionActivity.this,
                        "https://tenapi.cn/tel/?tel=" + Uri.encode(textInputEditText.getText().toString())
                );
                request.z("Charset", "UTF-8");
                request.O(new PhoneQueryCallback(PhoneAttributionActivity.this));
                // Nothing here writes to textView; the copy button copies whatever textView holds
                // at the time of the click.
                request.D();
            }
        });
        copy.setOnClickListener(v -> {

            ClipboardManager cmb = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // If no query has filled textView yet, this copies an empty string and still shows the
            // success tip.
            cmb.setPrimaryClip(ClipData.newPlainText("clipboard", textView.getText().toString()));
            // The cast holds because this listener is attached to a view inside this activity.
            b tip = b.d((Activity) v.getContext());
            tip.h(StringRes.复制成功);
            tip.f(StringRes.已成功将内容复制到剪切板);
            tip.e(getResources().getColor(ColorRes.success));
            tip.j();


        });

    }

}
