package com.path.activities.oauth;

import com.path.base.activities.oauth.BaseOauthActivity;
import com.path.common.util.Ln;
import com.path.common.util.bugs.ErrorReporting;

class InstagramOauthActivity$1 extends BaseOauthActivity.MyWebViewClient {
    final InstagramOauthActivity activity;

    InstagramOauthActivity$1(InstagramOauthActivity instagramOauthActivity) {
        this.activity = instagramOauthActivity;
    }

    @Override // com.path.base.activities.oauth.BaseOauthActivity$MyWebViewClient
    public void onPageStarting(String url) {
        // Any exception while parsing or starting the save ends the flow as an auth failure and is
        // reported.
        try {
            this.activity.handleUrl(url);
        } catch (Exception e) {
            Ln.e(e, "Unable to obtain Instagram token", new Object[0]);
            ErrorReporting.report("Unable to obtain Instagram token", e);
            this.activity.onAuthFailed();
        }
    }

    @Override // com.path.base.activities.oauth.BaseOauthActivity$MyWebViewClient
    protected String getRedirectUrl() {
        // Must match the redirect_uri sent in the authorize request.
        return "http://oauth-redirect.example/oauth";
    }
}
