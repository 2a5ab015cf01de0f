package com.path.activities.oauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.path.R;
import com.path.base.activities.oauth.BaseOauthActivity;
import com.path.base.activities.oauth.OauthRedirectClient;
import com.path.base.activities.oauth.OauthResultTask;
import com.path.base.activities.oauth.OauthSettingsTask;
import com.path.base.util.json.JsonUtils;
import com.path.common.util.FileUtils2;
import com.path.server.path.response2.SettingsResponse;
import com.path.server.tumblr.model.TumblrBlog;
import com.path.server.tumblr.response.TumblrResponse;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TumblrApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Tumblr sign-in (OAuth 1.0a): a request token is fetched, Tumblr's authorization page opens in the web view, and
 * the verifier of its redirect is traded for the user's token and secret. These are saved in the user's settings
 * with the name of the user's first blog (tumblr_id), and the screen ends with RESULT_OK. A redirect without a
 * verifier (the user declined) ends it as failed.
 */
public class TumblrOauthActivity extends BaseOauthActivity {
    private static final String CALLBACK_URL = "http://oauth-redirect.example/oauth";
    private static final String CONSUMER_KEY = "YOUR_TUMBLR_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_TUMBLR_CONSUMER_SECRET";

    private final OAuthService service = new ServiceBuilder()
            .provider(TumblrApi.class)
            .apiKey(CONSUMER_KEY)
            .apiSecret(CONSUMER_SECRET)
            .callback(CALLBACK_URL)
            .build();
    Token requestToken;

    public static Intent createIntent(Context context) {
        return new Intent(context, TumblrOauthActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setWebViewClient(new OauthRedirectClient() {
            @Override
            protected String getRedirectPrefix() {
                return CALLBACK_URL;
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
        webView.loadUrl(service.getAuthorizationUrl(token));
    }

    final void handleRedirect(String url) {
        String verifier = parseQueryParams(url).get("oauth_verifier");
        if (verifier == null || requestToken == null) {
            failAndFinish();
            return;
        }
        new SaveTumblrTokenTask(this, requestToken, verifier).execute();
    }

    /**
     * The name of the user's first blog, read from the signed user/info call; null when the user has none.
     */
    String fetchBlogName(Token accessToken) throws IOException {
        OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.tumblr.com/v2/user/info");
        service.signRequest(accessToken, request);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(request.send().getStream(), "UTF-8"), 8192);
            TumblrResponse response = (TumblrResponse) JsonUtils.fromJson(reader, TumblrResponse.class);
            if (response == null || response.responseWrapper == null || response.responseWrapper.user == null
                    || response.responseWrapper.user.blogs == null || response.responseWrapper.user.blogs.isEmpty()) {
                return null;
            }
            TumblrBlog blog = response.responseWrapper.user.blogs.get(0);
            return blog.getName();
        } finally {
            FileUtils2.closeQuietly(reader);
        }
    }

    /**
     * Fetches the request token the authorization page is opened with.
     */
    static class RequestTokenTask extends OauthResultTask<Token> {
        private final TumblrOauthActivity activity;

        RequestTokenTask(TumblrOauthActivity activity) {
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
     * Trades the verifier for the user's token and saves it with the blog name.
     */
    static class SaveTumblrTokenTask extends OauthSettingsTask<SettingsResponse.Settings> {
        private final TumblrOauthActivity activity;
        private final Token requestToken;
        private final String verifier;

        SaveTumblrTokenTask(TumblrOauthActivity activity, Token requestToken, String verifier) {
            super(activity);
            this.activity = activity;
            this.requestToken = requestToken;
            this.verifier = verifier;
        }

        @Override
        protected void fillSettings(SettingsResponse.Settings settings) {
            Token accessToken = activity.service.getAccessToken(requestToken, new Verifier(verifier));
            settings.tumblr_token = accessToken.getToken();
            settings.tumblr_token_secret = accessToken.getSecret();
            try {
                settings.tumblr_id = activity.fetchBlogName(accessToken);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
