/*
 * Opens a web page in an embedded WebView, taking the page title and URL from the "webTitle" and
 * "webUrl" intent extras. onCreate inflates the binding and then calls setupWebView. When the URL
 * is missing or empty, setupWebView does nothing, which leaves the back button without a listener.
 */
package com.tools.box;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.appcompat.app.AppCompatActivity;

import com.tools.box.databinding.WebViewBinding;

public final class ToolsWebViewActivity extends AppCompatActivity {
    private static final String EXTRA_TITLE = "webTitle";
    private static final String EXTRA_URL = "webUrl";

    private WebViewBinding binding;

    /**
     * Lets callers build the launching Intent with the URL key; the title key has no such
     * accessor.
     */
    public static String urlExtraKey() {
        return EXTRA_URL;
    }

    private final void setupWebView() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // TextUtils.isEmpty is true for both null and an empty string, so neither case loads a
        // page.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebViewBinding binding = this.binding;
        if (binding != null) {
            binding.backButton.setOnClickListener(v -> finish());
            binding.titleText.setText(title);
            WebSettings settings = binding.webviewContent.getSettings();
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // Zoom stays off and the page cannot be pinched larger; the settings below fix the
            // viewport and layout algorithm.
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            settings.setUseWideViewPort(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setLoadWithOverviewMode(true);
            binding.webviewContent.loadUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Must follow the inflate above, because setupWebView reads binding and skips all setup if
        // it is null.
        setupWebView();
    }
}
