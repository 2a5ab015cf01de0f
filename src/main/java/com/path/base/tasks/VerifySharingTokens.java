/*
 * Reads the sharing credentials in the server settings for six services, records on UserSession
 * whether each is connected, and clears the stored token of each one that is not. A check passes
 * only when all its required fields are non-blank after trimming; a missing field throws from
 * checkNotNull, which is caught and turned into false. The Facebook check also opens a Facebook
 * session from the token, expiry and scope, and passes only if that session then reports logged
 * in, so verify has that side effect.
 */
package com.path.base.tasks;

import com.path.base.App;
import com.path.base.UserSession;
import com.path.common.util.Ln;
import com.path.common.util.guava.Preconditions;
import com.path.facebook.FacebookHandler;
import com.path.server.path.response2.BaseSettingsResponse.BaseSettings;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

public class VerifySharingTokens {
    public static void verify(BaseSettings settings) {
        Ln.d("Verifying sharing tokens ...");
        UserSession userSession = App.get(UserSession.class);

        // All six checks run and their flags are stored on the session before any token is
        // cleared.
        boolean isFacebookValid = hasFacebookToken(settings);
        boolean isFoursquareValid = hasFoursquareToken(settings);
        boolean isTumblrValid = hasTumblrToken(settings);
        boolean isTwitterValid = hasTwitterToken(settings);
        boolean isInstagramValid = hasInstagramToken(settings);
        boolean isWordPressValid = hasWordPressToken(settings);

        userSession.setConnectedWithFacebook(isFacebookValid);
        userSession.setConnectedWithFoursquare(isFoursquareValid);
        userSession.setConnectedWithTumblr(isTumblrValid);
        userSession.setConnectedWithTwitter(isTwitterValid);
        userSession.setConnectedWithInstagram(isInstagramValid);
        userSession.setWordPressValid(isWordPressValid);

        // A failed Facebook check clears the whole Facebook session, including one
        // hasFacebookToken may have just opened.
        if (!isFacebookValid) {
            clearFacebookSession();
        }

        if (!isFoursquareValid) {
            userSession.setFoursquareAccessToken(null);
        }

        if (!isTumblrValid) {
            userSession.clearTumblrToken(false);
        }

        if (!isTwitterValid) {
            userSession.clearTwitterToken(false);
        }

        if (!isInstagramValid) {
            userSession.setInstagramAccessToken(null);
        }

        if (!isWordPressValid) {
            userSession.clearWordPressToken(false);
        }
    }

    public static void clearFacebookSession() {
        FacebookHandler.clearSession();
    }


    private static boolean hasFacebookToken(BaseSettings settings) {
        boolean isValid = false;
        // Throwable is caught here, so a parse error, a failure while opening the session or the
        // not-logged-in exception all just yield false.
        try {
            String fbToken = StringUtils.trimToNull(settings.getFacebookToken());
            Preconditions.checkNotNull(fbToken);

            // The expiry must be a whole number of seconds: "3600" gives 3600 * 1000 = 3,600,000
            // ms, and the int is widened to long before the multiply, so it cannot overflow; a
            // decimal or a value beyond int range fails parseInt and makes the check false.
            String fbTokenExpires = StringUtils.trimToNull(settings.getFacebookTokenExpires());
            Preconditions.checkNotNull(fbTokenExpires);

            // expiry arrives in seconds, the session wants milliseconds
            long expiration = Integer.parseInt(fbTokenExpires) * 1000l;
            List<String> permissions = settings.getFacebookTokenScope();

            FacebookHandler.openSession(fbToken, expiration, permissions);

            // The thrown exception routes the not-logged-in case into the same false result as a
            // missing field.
            if (!FacebookHandler.isLoggedIn()) {
                throw new RuntimeException();
            }
            isValid = true;
        }
        catch(Throwable e){
        }
        return isValid;
    }

    private static boolean hasFoursquareToken(BaseSettings settings){
        boolean isValid = false;
        try {
            // trimToNull turns null, empty and whitespace-only values into null, so all three
            // count as missing.
            String fsqToken = StringUtils.trimToNull(settings.getFoursquareToken());
            Preconditions.checkNotNull(fsqToken);
            isValid = true;
        } catch(RuntimeException e){
        }
        return isValid;
    }

    private static boolean hasTumblrToken(BaseSettings settings){
        boolean isValid = false;
        try {
            // All three Tumblr fields are required; the first blank one ends the check.
            Preconditions.checkNotNull(StringUtils.trimToNull(settings.getTumblrId()));
            Preconditions.checkNotNull(StringUtils.trimToNull(settings.getTumblrToken()));
            Preconditions.checkNotNull(StringUtils.trimToNull(settings.getTumblrTokenSecret()));
            isValid = true;
        }
        catch(RuntimeException e){
        }
        return isValid;
    }

    private static boolean hasTwitterToken(BaseSettings settings){
        boolean isValid = false;
        try {
            Preconditions.checkNotNull(StringUtils.trimToNull(settings.getTwitterToken()));
            Preconditions.checkNotNull(StringUtils.trimToNull(settings.getTwitterTokenSecret()));
            isValid = true;
        }
        catch(RuntimeException e){
        }
        return isValid;
    }

    private static boolean hasInstagramToken(BaseSettings settings){
        boolean isValid = false;
        try {
            String igToken = StringUtils.trimToNull(settings.getInstagramToken());
            Preconditions.checkNotNull(igToken);
            isValid = true;
        }
        catch(RuntimeException e){
        }
        return isValid;
    }

    private static boolean hasWordPressToken(BaseSettings settings) {
        boolean isValid = false;
        try {
            // WordPress counts as valid only when all four fields are present.
            Preconditions.checkNotNull(StringUtils.trimToNull(settings.getWordPressAccessToken()));
            Preconditions.checkNotNull(StringUtils.trimToNull(settings.getWordPressBlogId()));
            Preconditions.checkNotNull(StringUtils.trimToNull(settings.getWordPressBlogUrl()));
            Preconditions.checkNotNull(StringUtils.trimToNull(settings.getWordPressTokenType()));
            isValid = true;
        }
        catch (RuntimeException e) {
        }
        return isValid;
    }
}
