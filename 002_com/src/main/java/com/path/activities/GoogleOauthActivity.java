package com.path.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.path.base.activities.oauth.BaseOauthActivity;
import com.path.base.activities.oauth.OauthRedirectClient;
import com.path.base.activities.oauth.OauthSettingsTask;
import com.path.server.path.response2.SettingsResponse;

/**
 * Google sign-in for the Gmail address book: Google's authorization page opens in the web view, and the token of
 * its redirect is saved in the user's settings (gmail_token) and handed back in the "settings" and "oauth_result"
 * extras. A redirect without a token ends the screen as failed.
 */
public class GoogleOauthActivity extends BaseOauthActivity {
    private static final String REDIRECT_URI = "http://oauth-redirect.example/oauth";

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
        // response_type=token returns the token in the redirect's fragment.
        Uri.Builder url = Uri.parse("https://accounts.google.com/o/oauth2/auth").buildUpon()
                .appendQueryParameter("client_id", "YOUR_GOOGLE_CLIENT_ID")
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("scope", "https://www.google.com/m8/feeds")
                .appendQueryParameter("redirect_uri", REDIRECT_URI);
        String email = getIntent().getStringExtra("email");
        if (email != null) {
            url.appendQueryParameter("login_hint", email);
        }
        webView.loadUrl(url.build().toString());
    }

    final void handleRedirect(String url) {
        int index = url.indexOf("access_token=");
        if (index < 0) {
            failAndFinish();
            return;
        }
        int end = url.indexOf('&', index);
        String token = url.substring(index + "access_token=".length(), end < 0 ? url.length() : end);
        new SaveGmailTokenTask(this, token).execute();
    }

    /**
     * Saves the token as the user's gmail_token, then returns the settings and the result.
     */
    static class SaveGmailTokenTask extends OauthSettingsTask<SettingsResponse.Settings> {
        private final GoogleOauthActivity activity;
        private final String token;

        SaveGmailTokenTask(GoogleOauthActivity activity, String token) {
            super(activity);
            this.activity = activity;
            this.token = token;
        }

        @Override
        protected void fillSettings(SettingsResponse.Settings settings) {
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
