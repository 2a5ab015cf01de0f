package com.path.base.fragments.settings;

import android.graphics.Bitmap;
import android.net.MailTo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.base.dialog.ToastHelper;
import com.path.common.util.IntentBuilder;

/**
 * Web client for the about pages shown inside the settings screen. The activity's progress spinner
 * runs while a page loads; a load error shows a toast and closes the page.
 */
class AboutWebClient extends WebViewClient {
    final BaseSettingsFragment fragment;

    AboutWebClient(BaseSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        showProgress(true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        showProgress(false);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Forgetting the page lets the same page be tried again after an error.
        fragment.currentPage = null;
        ToastHelper.showText(view.getContext().getString(R.string.error_loading));
        fragment.showPage(null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // mailto links open the email app. Every other URL loads in the web view.
        if (url.startsWith("mailto:")) {
            MailTo mailTo = MailTo.parse(url);
            fragment.startActivity(IntentBuilder.emailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody()));
            return true;
        }
        return false;
    }

    private void showProgress(boolean visible) {
        BaseActivity activity = fragment.getBaseActivity();
        if (activity != null) {
            activity.setProgressBarIndeterminateVisibility(visible);
        }
    }
}
