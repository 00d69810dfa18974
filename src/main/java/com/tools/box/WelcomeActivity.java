/*
 * Shows a splash screen with a version label, then opens ToolsMainActivity after three seconds. A
 * stored "isFirst" flag, read through a Preference delegate, marks the first launch. On that
 * launch a SplashDialog must be agreed to first: agreeing stores false and starts the delay, and
 * declining closes the activity. The static array of Kotlin property references supplies the
 * property that the delegate's getValue and setValue calls expect.
 */
package com.tools.box;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tools.box.base.BaseActivity;
import com.tools.box.databinding.WelcomeBinding;
import com.tools.box.utils.Preference;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class WelcomeActivity extends BaseActivity {
    // isFirst 属性的引用，供 Preference 委托读写
    static final KProperty<Object>[] delegatedProperties;

    static {
        // A one-element array: index 0 is its only reference, and isFirst and setFirst both pass
        // it.
        KProperty[] properties = new KProperty[1];
        MutablePropertyReference1Impl isFirstProperty = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(WelcomeActivity.class), "isFirst", "isFirst()Z");
        Reflection.mutableProperty1(isFirstProperty);
        properties[0] = isFirstProperty;
        delegatedProperties = properties;
    }

    // 标识是否首次启动的 Preference 委托
    private final Preference<Boolean> isFirstPref = new Preference<>("isFirst", Boolean.TRUE);

    private WelcomeBinding binding;

    // Runs the delayed start; cleared in onDestroy so that a splash left early opens nothing.
    private final Handler handler = new Handler();

    /**
     * Throws if binding is still null, so it is called only after onCreate inflates it.
     */
    private WelcomeBinding getBinding() {
        WelcomeBinding it = this.binding;
        Intrinsics.checkNotNull(it);
        return it;
    }

    private void scheduleMainStart() {
        // 延迟 3 秒后跳转
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Calling finish after starting the main screen takes the splash off the back
                // stack, so Back does not return to it.
                Intent gotoNextPage = new Intent(WelcomeActivity.this, ToolsMainActivity.class);
                WelcomeActivity.this.startActivity(gotoNextPage);
                WelcomeActivity.this.finish();
            }
        }, 3000);
    }

    private boolean isFirst() {
        return isFirstPref.getValue(this, delegatedProperties[0]);
    }

    private void setFirst(boolean firstValue) {
        this.isFirstPref.setValue(this, delegatedProperties[0], firstValue);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = WelcomeBinding.inflate(getLayoutInflater());
        setContentView(getBinding().getRoot());

        getBinding().versionText.setText("v1.0.0 版本");
        if (isFirst()) {
            // 首次启动时弹出对话框
            SplashDialog dialog = new SplashDialog();
            dialog.show(getSupportFragmentManager(), "dialog");
            dialog.setOnResultListener(new SplashDialog.OnResultListener() {
                @Override
                public void onResult(boolean agreed) {
                    if (agreed) {
                        // The flag is cleared before the delay starts, so a later launch skips the
                        // dialog even if this one is left during the wait; declining stores
                        // nothing, so the dialog shows again next time.
                        setFirst(false);
                        scheduleMainStart();
                    } else {
                        finish();
                    }
                }
            });
        } else {
            scheduleMainStart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler, including the
        // delayed start.
        handler.removeCallbacksAndMessages(null);
    }

}
