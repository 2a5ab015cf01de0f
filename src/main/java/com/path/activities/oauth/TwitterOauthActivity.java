package com.path.activities.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.path.R;
import com.path.base.UserSession;
import com.path.base.activities.oauth.BaseOauthActivity;
import com.path.base.activities.oauth.OauthRedirectClient;
import com.path.base.activities.oauth.OauthResultTask;
import com.path.base.activities.oauth.OauthSettingsTask;
import com.path.jobs.twitter.FetchTwitterUserDetailsJob;
import com.path.server.path.response2.SettingsResponse;

import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

import java.io.UnsupportedEncodingException;

/**
 * Twitter sign-in (OAuth 1.0a): a request token is fetched, Twitter's authorization page opens in the web view, and
 * the verifier of its redirect is traded for the user's token and secret. These are saved in the user's settings
 * (twitter_token, twitter_token_secret, with the account's id and name) and the screen ends with RESULT_OK. A
 * redirect without a verifier (the user declined) ends it as failed.
 */
public class TwitterOauthActivity extends BaseOauthActivity {
    private final OAuthService service = TwitterOauthServiceFactory.createService();
    Token requestToken;

    /**
     * forceLogin makes Twitter ask for the account again even when one is signed in on its page.
     */
    public static Intent createIntent(Context context, boolean forceLogin) {
        return new Intent(context, TwitterOauthActivity.class).putExtra("force_login", forceLogin);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setWebViewClient(new OauthRedirectClient() {
            @Override
            protected String getRedirectPrefix() {
                return TwitterOauthServiceFactory.CALLBACK_URL;
            }

            @Override
            public void onRedirect(String redirectUrl) {
                handleRedirect(redirectUrl);
            }
        });
        new RequestTokenTask(this).execute();
    }

    final void loadAuthorizationPage(Token token) {
        requestToken = token;
        Uri.Builder url = Uri.parse(service.getAuthorizationUrl(token)).buildUpon();
        if (getIntent().getBooleanExtra("force_login", false)) {
            url.appendQueryParameter("force_login", "true");
        }
        webView.loadUrl(url.build().toString());
    }

    final void handleRedirect(String url) {
        String verifier = parseQueryParams(url).get("oauth_verifier");
        if (verifier == null || requestToken == null) {
            failAndFinish();
            return;
        }
        new SaveTwitterTokenTask(this, requestToken, verifier).execute();
    }

    /**
     * Fetches the request token the authorization page is opened with.
     */
    static class RequestTokenTask extends OauthResultTask<Token> {
        private final TwitterOauthActivity activity;

        RequestTokenTask(TwitterOauthActivity activity) {
            super(activity, R.string.loading);
            this.activity = activity;
        }

        @Override
        public Token call() {
            return activity.service.getRequestToken();
        }

        @Override
        protected void onSuccess(Token token) {
            activity.loadAuthorizationPage(token);
        }
    }

    /**
     * Trades the verifier for the user's token and saves it with the account's id and name.
     */
    static class SaveTwitterTokenTask extends OauthSettingsTask<SettingsResponse.Settings> {
        private final TwitterOauthActivity activity;
        private final Token requestToken;
        private final String verifier;

        SaveTwitterTokenTask(TwitterOauthActivity activity, Token requestToken, String verifier) {
            super(activity);
            this.activity = activity;
            this.requestToken = requestToken;
            this.verifier = verifier;
        }

        @Override
        protected void fillSettings(SettingsResponse.Settings settings) {
            Token accessToken = activity.service.getAccessToken(requestToken, new Verifier(verifier));
            settings.twitter_token = accessToken.getToken();
            settings.twitter_token_secret = accessToken.getSecret();
            try {
                FetchTwitterUserDetailsJob.populateTwitterUser(settings, accessToken);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Looks up the account of a stored token and secret and keeps its screen name in the session.
     */
    public static class GetTwitterDetailsTask extends com.path.tasks.BackgroundTask<FetchTwitterUserDetailsJob.TwitterResponse> {
        private final String token;
        private final String tokenSecret;

        public GetTwitterDetailsTask(Activity activity, String token, String tokenSecret, boolean showProgress) {
            super(activity, showProgress ? activity.getString(R.string.loading) : null);
            this.token = token;
            this.tokenSecret = tokenSecret;
        }

        @Override
        public FetchTwitterUserDetailsJob.TwitterResponse call() throws UnsupportedEncodingException {
            SettingsResponse.Settings settings = new SettingsResponse.Settings();
            FetchTwitterUserDetailsJob.populateFromCredentials(settings, token, tokenSecret);
            FetchTwitterUserDetailsJob.TwitterResponse response = new FetchTwitterUserDetailsJob.TwitterResponse();
            response.id_str = settings.twitter_id;
            response.screen_name = settings.twitter_username;
            return response;
        }

        @Override
        public void onSuccess(FetchTwitterUserDetailsJob.TwitterResponse response) {
            UserSession.getInstance().setTwitterName(response.screen_name);
        }
    }
}
