package com.path.base.activities.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.path.R;
import com.path.tasks.BackgroundTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deutsche Telekom sign-in (OpenID Connect): the login page opens in the web view, the code of its
 * redirect is exchanged for the tokens, and the account details are read from the user info
 * endpoint. The screen ends with RESULT_OK and the details as the "oauth_result" extra; a redirect
 * without a code (the user declined) or a failed exchange ends it as failed.
 */
public class DeutscheTelekomOauthActivity extends BaseOauthActivity {
    private static final String REDIRECT_URI = "http://oauth-redirect.example/oauth";
    private static final String CLIENT_ID = "YOUR_TELEKOM_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_TELEKOM_CLIENT_SECRET";
    private static final String AUTHORIZE_URL = "https://accounts.login.idm.telekom.com/oauth2/auth";
    private static final String TOKEN_URL = "https://accounts.login.idm.telekom.com/oauth2/tokens";
    private static final String USER_INFO_URL = "https://accounts.login.idm.telekom.com/oauth2/userinfo";
    /**
     * Claim of the user info that marks a fixed-line customer, as set up for the client.
     */
    private static final String FIXED_LINE_CUSTOMER_CLAIM = "fixedline_customer";

    public static Intent intentFor(Context context) {
        return new Intent(context, DeutscheTelekomOauthActivity.class);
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
        webView.loadUrl(Uri.parse(AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("scope", "openid email profile")
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .build().toString());
    }

    final void handleRedirect(String url) {
        final String code = parseQueryParams(url).get("code");
        if (code == null) {
            failAndFinish();
            return;
        }
        new BackgroundTask<DeutscheTelekomUserResponse>(this, getString(R.string.loading)) {
            @Override
            public DeutscheTelekomUserResponse call() throws IOException, JSONException {
                return fetchUser(code);
            }

            @Override
            public void onSuccess(DeutscheTelekomUserResponse response) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("oauth_result", response));
                finish();
            }

            @Override
            public void onFailure(Throwable throwable) {
                failAndFinish();
            }
        }.execute();
    }

    /**
     * Exchanges the code for the tokens, then reads the account details with the access token.
     */
    static DeutscheTelekomUserResponse fetchUser(String code) throws IOException, JSONException {
        String body = "code=" + URLEncoder.encode(code, "UTF-8")
                + "&client_id=" + URLEncoder.encode(CLIENT_ID, "UTF-8")
                + "&client_secret=" + URLEncoder.encode(CLIENT_SECRET, "UTF-8")
                + "&redirect_uri=" + URLEncoder.encode(REDIRECT_URI, "UTF-8")
                + "&grant_type=authorization_code";
        JSONObject tokens = new JSONObject(request(TOKEN_URL, body, null));
        String token = tokens.getString("access_token");
        JSONObject userInfo = new JSONObject(request(USER_INFO_URL, null, token));

        DeutscheTelekomUserResponse response = new DeutscheTelekomUserResponse();
        response.token = token;
        response.refreshToken = tokens.optString("refresh_token", null);
        response.sub = userInfo.optString("sub", null);
        response.email = userInfo.optString("email", null);
        response.emailVerified = userInfo.optBoolean("email_verified", false);
        response.name = userInfo.optString("name", null);
        response.givenName = userInfo.optString("given_name", null);
        response.familyName = userInfo.optString("family_name", null);
        response.fixedLineCustomer = userInfo.optBoolean(FIXED_LINE_CUSTOMER_CLAIM, false);
        return response;
    }

    /**
     * A POST of the form body when there is one, else a GET; the bearer token is sent when given.
     */
    private static String request(String url, String formBody, String bearerToken) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (bearerToken != null) {
                connection.setRequestProperty("Authorization", "Bearer " + bearerToken);
            }
            if (formBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(formBody.getBytes("UTF-8"));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " failed: " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The tokens and the account details of the signed-in Telekom user.
     */
    public static class DeutscheTelekomUserResponse implements Parcelable {
        private String token;
        private String refreshToken;
        private boolean emailVerified;
        private String email;
        private String name;
        private String sub;
        private String familyName;
        private String givenName;
        private boolean fixedLineCustomer;

        public DeutscheTelekomUserResponse() {
        }

        DeutscheTelekomUserResponse(Parcel in) {
            token = in.readString();
            refreshToken = in.readString();
            emailVerified = in.readInt() != 0;
            email = in.readString();
            name = in.readString();
            sub = in.readString();
            familyName = in.readString();
            givenName = in.readString();
            fixedLineCustomer = in.readInt() != 0;
        }

        public String getToken() {
            return token;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public boolean getEmailVerified() {
            return emailVerified;
        }

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }

        public String getSub() {
            return sub;
        }

        public String getFamilyName() {
            return familyName;
        }

        public String getGivenName() {
            return givenName;
        }

        public boolean getFixedLineCustomer() {
            return fixedLineCustomer;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(token);
            out.writeString(refreshToken);
            out.writeInt(emailVerified ? 1 : 0);
            out.writeString(email);
            out.writeString(name);
            out.writeString(sub);
            out.writeString(familyName);
            out.writeString(givenName);
            out.writeInt(fixedLineCustomer ? 1 : 0);
        }

        public static final Parcelable.Creator<DeutscheTelekomUserResponse> CREATOR = new Parcelable.Creator<DeutscheTelekomUserResponse>() {
            @Override
            public DeutscheTelekomUserResponse createFromParcel(Parcel in) {
                return new DeutscheTelekomUserResponse(in);
            }

            @Override
            public DeutscheTelekomUserResponse[] newArray(int size) {
                return new DeutscheTelekomUserResponse[size];
            }
        };
    }
}
