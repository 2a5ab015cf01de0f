package com.path.activities.oauth;

import com.path.base.activities.oauth.OauthRedirectClient;
import com.path.common.util.Ln;
import com.path.common.util.bugs.ErrorReporting;

class InstagramOauthActivity$1 extends OauthRedirectClient {
    final InstagramOauthActivity activity;

    InstagramOauthActivity$1(InstagramOauthActivity instagramOauthActivity) {
        this.activity = instagramOauthActivity;
    }

    @Override
    public void onRedirect(String url) {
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

    @Override
    protected String getRedirectPrefix() {
        // Must match the redirect_uri sent in the authorize request.
        return "http://oauth-redirect.example/oauth";
    }
}
