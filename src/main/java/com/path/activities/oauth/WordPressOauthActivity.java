package com.path.activities.oauth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.path.android.processor.generated.WordPressOauthActivity_WordPressAuthResponseDeserializer;
import com.path.base.activities.oauth.BaseOauthActivity;
import com.path.base.activities.oauth.OauthRedirectClient;
import com.path.base.activities.oauth.OauthSettingsTask;
import com.path.server.path.response2.SettingsResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * WordPress.com sign-in: the authorization page opens in the web view, the code of its redirect is exchanged for
 * the access token and the blog it grants, and these are saved in the user's settings (wordPressAccessToken,
 * wordPressTokenType, wordPressBlogId, wordPressBlogUrl); the screen then ends with RESULT_OK. A redirect without a
 * code (the user declined) ends it as failed.
 */
public class WordPressOauthActivity extends BaseOauthActivity {
    private static final String REDIRECT_URI = "http://oauth-redirect.example/oauth";
    private static final String CLIENT_ID = "YOUR_WORDPRESS_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_WORDPRESS_CLIENT_SECRET";
    private static final String TOKEN_URL = "https://public-api.wordpress.com/oauth2/token";

    public static Intent createIntent(Context context) {
        return new Intent(context, WordPressOauthActivity.class);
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
        webView.loadUrl(Uri.parse("https://public-api.wordpress.com/oauth2/authorize").buildUpon()
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .build().toString());
    }

    final void handleRedirect(String url) {
        final String code = parseQueryParams(url).get("code");
        if (code == null) {
            failAndFinish();
            return;
        }
        new OauthSettingsTask<SettingsResponse.Settings>(this) {
            @Override
            protected void fillSettings(SettingsResponse.Settings settings) {
                WordPressAuthResponse response;
                try {
                    response = exchangeCode(code);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                settings.wordPressAccessToken = response.getAccessToken();
                settings.wordPressTokenType = response.getTokenType();
                settings.wordPressBlogId = response.getBlogId();
                settings.wordPressBlogUrl = response.getBlogUrl();
            }
        }.execute();
    }

    /**
     * The token endpoint's answer to the code.
     */
    static WordPressAuthResponse exchangeCode(String code) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(TOKEN_URL).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String body = "code=" + URLEncoder.encode(code, "UTF-8")
                    + "&client_id=" + URLEncoder.encode(CLIENT_ID, "UTF-8")
                    + "&client_secret=" + URLEncoder.encode(CLIENT_SECRET, "UTF-8")
                    + "&redirect_uri=" + URLEncoder.encode(REDIRECT_URI, "UTF-8")
                    + "&grant_type=authorization_code";
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("token exchange failed: " + connection.getResponseCode());
            }
            ObjectMapper mapper = new ObjectMapper().registerModule(new SimpleModule()
                    .addDeserializer(WordPressAuthResponse.class, WordPressOauthActivity_WordPressAuthResponseDeserializer.instance));
            try (InputStream in = connection.getInputStream()) {
                return mapper.readValue(in, WordPressAuthResponse.class);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The token granted for one blog.
     */
    public static class WordPressAuthResponse {
        private String blogId;
        private String blogUrl;
        private String tokenType;
        private String accessToken;

        public String getBlogId() {
            return blogId;
        }

        public void setBlogId(String blogId) {
            this.blogId = blogId;
        }

        public String getBlogUrl() {
            return blogUrl;
        }

        public void setBlogUrl(String blogUrl) {
            this.blogUrl = blogUrl;
        }

        public String getTokenType() {
            return tokenType;
        }

        public void setTokenType(String tokenType) {
            this.tokenType = tokenType;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }
}
