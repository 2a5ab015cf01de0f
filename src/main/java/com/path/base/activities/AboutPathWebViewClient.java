/*
 * Runs the about screen's web view. It turns the activity's indeterminate progress indicator on
 * when a page starts and off when it finishes. Any load error or SSL error shows a
 * connection-error toast and closes the screen. Mailto links open an email intent and are not
 * loaded in the view.
 */
package com.path.base.activities;

import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.path.R;
import com.path.base.dialog.ToastHelper;
import com.path.common.util.IntentBuilder;

class AboutPathWebViewClient extends WebViewClient {
    final AboutPathActivity activity;

    AboutPathWebViewClient(AboutPathActivity activity) {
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
        showConnectionError();
    }

    /**
     * Both error callbacks share this method. It clears the spinner itself because the screen
     * finishes right away instead of waiting for a page to finish.
     */
    private void showConnectionError() {
        ToastHelper.showText(activity.getString(R.string.error_connection));

        activity.setProgressBarIndeterminateVisibility(false);
        activity.finish();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("mailto:")) {
            MailTo mailTo = MailTo.parse(url);
            activity.startActivity(
                    IntentBuilder.emailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody())
            );
            return true;
        }
        return false;
    }
}
