package com.path.activities.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.UserSession;
import com.path.base.activities.oauth.BaseOauthActivity;
import com.path.base.activities.oauth.OauthRedirectClient;
import com.path.base.activities.oauth.OauthSettingsTask;
import com.path.server.foursquare.FoursquareResponse;
import com.path.server.path.response2.SettingsResponse;

import java.io.UnsupportedEncodingException;

/**
 * Foursquare sign-in: Foursquare's authorization page opens in the web view and returns the access token in the
 * fragment of its redirect (response_type=token). The token is saved in the user's settings (foursquare_token) and
 * the screen ends with RESULT_OK; a redirect without a token (the user declined) ends it as failed.
 */
public class FoursquareOauthActivity extends BaseOauthActivity {
    private static final String REDIRECT_URI = "http://oauth-redirect.example/oauth";
    private static final String CLIENT_ID = "YOUR_FOURSQUARE_CLIENT_ID";

    public static Intent createIntent(Context context) {
        return new Intent(context, FoursquareOauthActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new OauthRedirectClient() {
            @Override
            protected String getRedirectPrefix() {
                return REDIRECT_URI;
            }

            @Override
            public void onRedirect(String redirectUrl) {
                handleRedirect(redirectUrl);
            }
        });
        webView.loadUrl(Uri.parse("https://foursquare.com/oauth2/authenticate").buildUpon()
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .build().toString());
    }

    final void handleRedirect(String url) {
        String fragment = Uri.parse(url).getFragment();
        final String token = fragment != null && fragment.startsWith("access_token=")
                ? fragment.substring("access_token=".length()) : null;
        if (token == null) {
            failAndFinish();
            return;
        }
        new OauthSettingsTask<SettingsResponse.Settings>(this) {
            @Override
            protected void fillSettings(SettingsResponse.Settings settings) {
                settings.foursquare_token = token;
            }
        }.execute();
    }

    /**
     * Looks up the account of a stored token and keeps its name in the session.
     */
    public static class GetFoursquareDetailsTask extends com.path.tasks.BackgroundTask<FoursquareResponse> {
        private final String token;

        public GetFoursquareDetailsTask(Activity activity, String token, boolean showProgress) {
            super(activity, showProgress ? activity.getString(R.string.loading) : null);
            this.token = token;
        }

        @Override
        public FoursquareResponse call() throws FoursquareResponse.InvalidResponseException, UnsupportedEncodingException {
            return PathApiClient.getInstance().getFoursquareUser(token);
        }

        @Override
        public void onSuccess(FoursquareResponse response) {
            UserSession.getInstance().setFoursquareName(response.getName());
        }
    }
}
