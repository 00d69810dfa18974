/*
 * Looks up the home region and carrier of a mobile number typed into an input field and shows them
 * in two text views. onCreate inflates the view binding and wires the back button to finish and
 * the query button to onQueryClick. onQueryClick rejects an empty field, then fills the region
 * text from queryRegion and the operator text from PhoneUtils.getOperator, always treating the
 * number as Chinese (country code 86). A NumberFormatException thrown during either lookup ends in
 * an error toast.
 */
package com.tools.box.tools;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tools.box.base.BaseActivity;
import com.tools.box.databinding.ActivityPhoneBinding;
import com.tools.box.utils.PhoneUtils;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;
import java.util.Objects;

public final class PhoneActivity extends BaseActivity {

    /**
     * Null until onCreate assigns it, so getBinding throws if called before then.
     */
    private ActivityPhoneBinding binding;


    /**
     * Builds a libphonenumber PhoneNumber from the raw digits and asks the offline geocoder, which
     * needs no network, for its region description.
     */
    private final String queryRegion(String phoneNumber) {
        PhoneNumberOfflineGeocoder geoCoder = PhoneNumberOfflineGeocoder.getInstance();
        // Long.parseLong throws NumberFormatException on non-digit input or more than 19 digits;
        // onQueryClick catches it.
        long number = Long.parseLong(phoneNumber);
        // Leading zeros are lost by parsing, so "013800138000" and "13800138000" both become
        // national number 13800138000.
        PhoneNumber chinaNumber = new PhoneNumber();
        // Country code 86 (China)
        chinaNumber.setCountryCode(86);
        chinaNumber.setNationalNumber(number);

        // Locale.CHINESE selects the language of the returned description.
        return geoCoder.getDescriptionForNumber(chinaNumber, Locale.CHINESE);
    }

    /**
     * Static helpers take the activity explicitly; onCreate's lambdas pass this and the clicked
     * view.
     */
    private static final void onBackClick(PhoneActivity activity, View v) {
        activity.finish();
    }

    private static final void onQueryClick(PhoneActivity activity, View v) {
        // An empty field is rejected here; other text that is not a plain number fails to parse in
        // queryRegion or getOperator and is rejected below.
        if (TextUtils.isEmpty(activity.getBinding().phoneInput.getText())) {
            Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The region is written before the operator lookup runs, so if that lookup throws,
                // the new region text stays visible beside the toast.
                activity.getBinding().regionText.setText("归属地：" + activity.queryRegion(activity.getBinding().phoneInput.getText().toString()));
                activity.getBinding().operatorText.setText("运营商：" + PhoneUtils.getOperator(activity, activity.getBinding().phoneInput.getText().toString(), 86));
            } catch (NumberFormatException e) {
                Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final ActivityPhoneBinding getBinding() {
        return Objects.requireNonNull(binding);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any getBinding call below, which would otherwise fail the null check.
        this.binding = ActivityPhoneBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.getBinding().getRoot());
        this.getBinding().titleBar.back.setOnClickListener(view -> onBackClick(this, view));
        this.getBinding().titleBar.title.setText("手机号码查询");
        this.getBinding().queryButton.setOnClickListener(view -> onQueryClick(this, view));
    }

}
