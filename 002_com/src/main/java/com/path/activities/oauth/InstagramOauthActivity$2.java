package com.path.activities.oauth;

import com.path.base.activities.oauth.BaseOauthActivity;
import com.path.server.path.response2.BaseSettingsResponse;
import com.path.server.path.response2.SettingsResponse;

class InstagramOauthActivity$2 extends BaseOauthActivity.SaveSettingsTask {
    final InstagramOauthActivity activity;
    final String token;

    InstagramOauthActivity$2(InstagramOauthActivity instagramOauthActivity, String token) {
        super(instagramOauthActivity);
        this.activity = instagramOauthActivity;
        this.token = token;
    }

    @Override // com.path.base.activities.oauth.BaseOauthActivity$SaveSettingsTask
    protected void updateSettings(BaseSettingsResponse.BaseSettings baseSettings) {
        // The cast assumes the save task passes SettingsResponse$Settings; any other subtype
        // throws ClassCastException.
        applyToken((SettingsResponse.Settings) baseSettings);
    }

    protected void applyToken(SettingsResponse.Settings settings) {
        settings.setInstagramToken(this.token);
    }
}
