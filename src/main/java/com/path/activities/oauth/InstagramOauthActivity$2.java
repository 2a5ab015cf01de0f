package com.path.activities.oauth;

import com.path.base.activities.oauth.OauthSettingsTask;
import com.path.server.path.response2.SettingsResponse;

class InstagramOauthActivity$2 extends OauthSettingsTask<SettingsResponse.Settings> {
    final InstagramOauthActivity activity;
    final String token;

    InstagramOauthActivity$2(InstagramOauthActivity instagramOauthActivity, String token) {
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
