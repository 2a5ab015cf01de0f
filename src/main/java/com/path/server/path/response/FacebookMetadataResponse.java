/*
 * Plain model for a Facebook id, access token, expiry and scope list. Only the access token has a
 * chainable setter, which returns this instance.
 */
package com.path.server.path.response;

import com.path.common.util.BaseModel;

import java.util.List;

public class FacebookMetadataResponse extends BaseModel {
    public String facebook_id;
    public String facebook_access_token;
    public String facebook_expires;
    public List<String> facebook_scope;

    public FacebookMetadataResponse withFacebookAccessToken(String token) {
        this.facebook_access_token = token;
        return this;
    }
}
