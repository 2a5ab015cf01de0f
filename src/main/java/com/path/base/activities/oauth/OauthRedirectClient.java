/*
 * WebViewClient that checks every page start against a prefix set by the subclass. On a match it
 * hides the WebView and passes the full URL to onRedirect.
 */
package com.path.base.activities.oauth;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class OauthRedirectClient extends WebViewClient {
    protected OauthRedirectClient() {
    }

    @Override
    public void onPageStarted(final WebView webView, String urlStarted, Bitmap favicon) {
        if (urlStarted.startsWith(getRedirectPrefix())) {
            // The view is hidden before onRedirect runs, so the redirect page is never shown.
            webView.setVisibility(View.GONE);
            onRedirect(urlStarted);
        }
    }

    protected abstract String getRedirectPrefix();

    public abstract void onRedirect(final String redirectUrl);
}
