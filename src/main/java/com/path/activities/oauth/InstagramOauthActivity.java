/*
 * Runs Instagram's implicit-grant sign-in inside the base class's web view. RedirectClient passes
 * redirect URLs to handleUrl. A denial ends the activity as failed. A URL carrying an access token
 * starts SaveTokenTask, which writes the token into the settings. Any exception while handling a
 * URL is logged, reported and treated as a failure.
 */
package com.path.activities.oauth;

import android.os.Bundle;

import com.path.base.activities.oauth.BaseOauthActivity;
import com.path.common.util.Ln;
import com.path.base.activities.oauth.OauthRedirectClient;
import com.path.common.util.bugs.ErrorReporting;
import com.path.base.activities.oauth.OauthSettingsTask;
import com.path.server.path.response2.SettingsResponse;

public class InstagramOauthActivity extends BaseOauthActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView.getSettings().setJavaScriptEnabled(true);

        final RedirectClient viewClient = new RedirectClient(this);
        webView.setWebViewClient(viewClient);
        // With response_type=token the token comes back in the URL fragment after '#', which is
        // the part handleUrl parses.
        webView.loadUrl("https://api.instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&response_type=token&redirect_uri=http://oauth-redirect.example/oauth");
    }

    final void handleUrl(String url) {
        // The fragment may carry the access token, so it is left out of the log.
        int fragmentStart = url.indexOf('#');
        Ln.v("Starting page: " + (fragmentStart >= 0 ? url.substring(0, fragmentStart) : url));
        // Both markers must be present for the URL to count as a user cancel. URLs matching
        // neither branch are ignored.
        if (url.contains("error=access_denied") && url.contains("error_reason=user_denied")) {
            Ln.w("User canceled auth.");
            failAndFinish();
        } else if (url.contains("#access_token=")) {
            // For example, a URL ending in "#access_token=abc" gives "abc". Everything after the
            // marker is kept, including any later parameters.
            int index = url.indexOf("#access_token=");
            final String token = url.substring(index + "#access_token=".length(), url.length());
            Ln.v("OAuth complete, token received.");

            new SaveTokenTask(this, token).execute();
        }
    }

    /**
     * Ends the sign-in as failed; the page callback reaches the base class through here.
     */
    final void onAuthFailed() {
        failAndFinish();
    }

static class RedirectClient extends OauthRedirectClient {
    final InstagramOauthActivity activity;

    RedirectClient(InstagramOauthActivity instagramOauthActivity) {
        this.activity = instagramOauthActivity;
    }

    @Override
    public void onRedirect(String url) {
        // Catching every exception ensures a malformed URL ends the sign-in instead of leaving the
        // web view open.
        try {
            this.activity.handleUrl(url);
        } catch (Exception e) {
            Ln.e(e, "Unable to obtain Instagram token", new Object[0]);
            ErrorReporting.report("Unable to obtain Instagram token", e);
            this.activity.onAuthFailed();
        }
    }

    @Override
    protected String getRedirectPrefix() {
        // This has the same value as redirect_uri in the authorize URL.
        return "http://oauth-redirect.example/oauth";
    }
}

static class SaveTokenTask extends OauthSettingsTask<SettingsResponse.Settings> {
    final InstagramOauthActivity activity;
    final String token;

    SaveTokenTask(InstagramOauthActivity instagramOauthActivity, String token) {
        super(instagramOauthActivity);
        this.activity = instagramOauthActivity;
        this.token = token;
    }

    @Override
    protected void fillSettings(SettingsResponse.Settings settings) {
        applyToken(settings);
    }

    protected void applyToken(SettingsResponse.Settings settings) {
        settings.setInstagramToken(this.token);
    }
}
}
