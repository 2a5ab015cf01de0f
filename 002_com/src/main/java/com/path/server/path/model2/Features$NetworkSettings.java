package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * Flags are kept as Boolean, so "not sent" can be told apart from false.
 */
public class Features$NetworkSettings implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 4005833245690611297L;

    private Boolean isNativeGoogleOauthEnabled;
    private Boolean isGmailEnabled;
    private Boolean isInstagramEnabled;
    private Boolean isTwitterEnabled;
    private Boolean isTumblrEnabled;
    private Boolean isFacebookEnabled;
    private Boolean isFoursquareEnabled;
    private Boolean isWordPressEnabled;

    /**
     * Facebook is the only flag that is off unless the server sends true.
     */
    public boolean isFacebookEnabled() {
        return Boolean.TRUE.equals(isFacebookEnabled);
    }


    /**
     * The remaining flags are on unless the server sends false explicitly.
     */
    public boolean isGmailEnabled() {
        return !Boolean.FALSE.equals(isGmailEnabled);
    }

    public boolean isNativeGmailEnabled() {
        return !Boolean.FALSE.equals(isNativeGoogleOauthEnabled);
    }

    public boolean isTwitterEnabled() {
        return !Boolean.FALSE.equals(isTwitterEnabled);
    }

    public Boolean isTumblrEnabled() {
        return !Boolean.FALSE.equals(isTumblrEnabled);
    }

    public Boolean isFoursquareEnabled() {
        return !Boolean.FALSE.equals(isFoursquareEnabled);
    }

    public boolean isInstagramEnabled() {
        return !Boolean.FALSE.equals(isInstagramEnabled);
    }

    public boolean isWordPressEnabled() {
        return !Boolean.FALSE.equals(isWordPressEnabled);
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "android_native_google_enabled":
                isNativeGoogleOauthEnabled = parser.getBoolean();
                return true;
            case "instagram_enabled":
                isInstagramEnabled = parser.getBoolean();
                return true;
            case "twitter_enabled":
                isTwitterEnabled = parser.getBoolean();
                return true;
            case "tumblr_enabled":
                isTumblrEnabled = parser.getBoolean();
                return true;
            case "facebook_enabled":
                isFacebookEnabled = parser.getBoolean();
                return  true;
            case "gmail_enabled":
                isGmailEnabled = parser.getBoolean();
                return  true;
            case "foursquare_enabled":
                isFoursquareEnabled = parser.getBoolean();
                return  true;
            case "wordpress_enabled":
                isWordPressEnabled = parser.getBoolean();
                return  true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes the resolved values, so a missing flag is stored as an explicit true or false
        // after one round trip.
        unparser
                .writeField("android_native_google_enabled", isNativeGmailEnabled())
                .writeField("instagram_enabled", isInstagramEnabled())
                .writeField("twitter_enabled", isTwitterEnabled())
                .writeField("tumblr_enabled", isTumblrEnabled())
                .writeField("facebook_enabled", isFacebookEnabled())
                .writeField("gmail_enabled", isGmailEnabled())
                .writeField("foursquare_enabled", isFoursquareEnabled())
                .writeField("wordpress_enabled", isWordPressEnabled());
    }
}
