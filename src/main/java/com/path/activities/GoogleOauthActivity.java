package com.path.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.path.android.processor.generated.GoogleOauthActivity_GoogleExchangeTokenResponseDeserializer;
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
 * Google sign-in for the Gmail address book: Google's authorization page opens in the web view, the code of its
 * redirect is exchanged for an access token, and the token is saved in the user's settings (gmail_token) and handed
 * back in the "settings" and "oauth_result" extras. A redirect without a code ends the screen as failed.
 */
public class GoogleOauthActivity extends BaseOauthActivity {
    private static final String REDIRECT_URI = "http://oauth-redirect.example/oauth";
    private static final String CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_GOOGLE_CLIENT_SECRET";
    private static final String TOKEN_URL = "https://accounts.google.com/o/oauth2/token";

    /**
     * The email, when given, is proposed on Google's sign-in page.
     */
    public static Intent createIntent(Context context, String email) {
        return new Intent(context, GoogleOauthActivity.class).putExtra("email", email);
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
        // response_type=code returns a code in the redirect's query, exchanged for the token afterwards.
        Uri.Builder url = Uri.parse("https://accounts.google.com/o/oauth2/auth").buildUpon()
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("scope", "https://www.google.com/m8/feeds")
                .appendQueryParameter("redirect_uri", REDIRECT_URI);
        String email = getIntent().getStringExtra("email");
        if (email != null) {
            url.appendQueryParameter("login_hint", email);
        }
        webView.loadUrl(url.build().toString());
    }

    final void handleRedirect(String url) {
        String code = parseQueryParams(url).get("code");
        if (code == null) {
            failAndFinish();
            return;
        }
        new SaveGmailTokenTask(this, code).execute();
    }

    /**
     * Google's token endpoint answer to the code.
     */
    static GoogleExchangeTokenResponse exchangeCode(String code) throws IOException {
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
                    .addDeserializer(GoogleExchangeTokenResponse.class, GoogleOauthActivity_GoogleExchangeTokenResponseDeserializer.instance));
            try (InputStream in = connection.getInputStream()) {
                return mapper.readValue(in, GoogleExchangeTokenResponse.class);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Exchanges the code and saves the access token as the user's gmail_token, then returns the settings and the
     * result. A failed exchange fails the task.
     */
    static class SaveGmailTokenTask extends OauthSettingsTask<SettingsResponse.Settings> {
        private final GoogleOauthActivity activity;
        private final String code;
        private String token;

        SaveGmailTokenTask(GoogleOauthActivity activity, String code) {
            super(activity);
            this.activity = activity;
            this.code = code;
        }

        @Override
        protected void fillSettings(SettingsResponse.Settings settings) {
            try {
                token = exchangeCode(code).getAccessToken();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            settings.gmail_token = token;
        }

        @Override
        protected void onSettingsSaved(SettingsResponse.Settings settings) {
            Intent data = new Intent()
                    .putExtra("settings", settings)
                    .putExtra("oauth_result", new GoogleOauthResult(token));
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    /**
     * Google's answer to a code exchange; expires_in is in seconds.
     */
    public static class GoogleExchangeTokenResponse {
        private int expiresIn;
        private String refreshToken;
        private String accessToken;

        public int getExpiresIn() {
            return expiresIn;
        }

        public void setExpiresIn(int expiresIn) {
            this.expiresIn = expiresIn;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }

    /**
     * The token of a finished Google sign-in.
     */
    public static class GoogleOauthResult implements Parcelable {
        private final String token;

        public GoogleOauthResult(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(token);
        }

        public static final Parcelable.Creator<GoogleOauthResult> CREATOR = new Parcelable.Creator<GoogleOauthResult>() {
            @Override
            public GoogleOauthResult createFromParcel(Parcel source) {
                return new GoogleOauthResult(source.readString());
            }

            @Override
            public GoogleOauthResult[] newArray(int size) {
                return new GoogleOauthResult[size];
            }
        };
    }
}
