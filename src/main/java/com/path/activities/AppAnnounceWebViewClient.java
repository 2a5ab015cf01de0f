/*
 * Drives the announcement activity's web view. It shows the title progress spinner while a page
 * loads. Load errors and SSL errors become a connection-error toast that closes the activity.
 * mailto links are sent to an email intent instead of the web view.
 */
package com.path.activities;

import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.path.R;
import com.path.base.dialog.ToastHelper;
import com.path.common.util.IntentBuilder;

class AppAnnounceWebViewClient extends WebViewClient {
    final AppAnnounceByWebActivity activity;

    AppAnnounceWebViewClient(AppAnnounceByWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        showConnectionError();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // An SSL error is handled the same way as any other load error.
        showConnectionError();
    }

    /**
     * Shared by both error callbacks. It hides the spinner, then finishing the activity ends the
     * announcement screen.
     */
    private void showConnectionError() {
        ToastHelper.showText(activity.getString(R.string.error_connection));
        activity.setProgressBarIndeterminateVisibility(false);
        activity.finish();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps mailto links out of the web view; MailTo.parse splits out the
        // address, subject and body for the email intent. Returning false lets every other URL
        // load in the web view.
        if (url.startsWith("mailto:")) {
            MailTo mt = MailTo.parse(url);
            activity.startActivity(IntentBuilder.emailIntent(mt.getTo(), mt.getSubject(), mt.getBody()));
            return true;
        }
        return false;
    }
}
