/*
 * Checks the sharing credentials in a settings response for five services, writes each one's
 * connected state into the user session, and turns off sharing for each service that failed. The
 * checks never throw: a missing value makes checkNotNull throw, and the catch logs a warning and
 * returns false. Facebook is checked more strictly. Its scope must list every required permission,
 * and the handler's session must be valid after the token and expiry are installed. A failed
 * Facebook check also logs the handler out.
 */
package com.path.tasks;

import com.path.MyApplication;
import com.path.base.UserSession;
import com.path.facebook.FacebookHandler;
import com.path.server.path.response2.SettingsResponse;
import com.path.common.util.guava.Preconditions;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.Ln;

public class VerifySharingTokens {

  public static void verify(SettingsResponse.Settings settings) {
    Ln.d("Verifying sharing tokens ...");
    UserSession userSession = MyApplication.getComponent(UserSession.class);
    boolean isConnectedWithFacebook = checkFacebook(settings);
    boolean isConnectedWithFoursquare = checkFoursquare(settings);
    boolean isConnectedWithTumblr = checkTumblr(settings);
    boolean isConnectedWithTwitter = checkTwitter(settings);
    boolean isConnectedWithInstagram = checkInstagram(settings);

    // All five connected flags are written before any sharing is turned off.
    userSession.setConnectedWithFacebook(isConnectedWithFacebook);
    userSession.setConnectedWithFoursquare(isConnectedWithFoursquare);
    userSession.setConnectedWithTumblr(isConnectedWithTumblr);
    userSession.setConnectedWithTwitter(isConnectedWithTwitter);
    userSession.setConnectedWithInstagram(isConnectedWithInstagram);

    if (!isConnectedWithFacebook) {
      disableFacebook();
    }

    // Foursquare also loses its stored token. Tumblr and Twitter only have sharing switched off,
    // and their tokens stay in the session.
    if (!isConnectedWithFoursquare) {
      userSession.setFoursquareSharingEnabled(false);
      userSession.setFoursquareToken(null);
    }

    if (!isConnectedWithTumblr) {
      userSession.setTumblrSharingEnabled(false);
    }

    if (!isConnectedWithTwitter) {
      userSession.setTwitterSharingEnabled(false);
    }

    if (!isConnectedWithInstagram) {
      userSession.setConnectedWithInstagram(false);
      userSession.setInstagramToken(null);
    }
  }

  public static void disableFacebook() {
    UserSession userSession = MyApplication.getComponent(UserSession.class);
    FacebookHandler facebookHandler = MyApplication.getComponent(FacebookHandler.class);
    userSession.setFacebookSharingEnabled(false);
    facebookHandler.logout();
  }

  private static boolean checkFacebook(SettingsResponse.Settings settings) {
    boolean isConnectedWithFacebook = false;
    try {
      // trimToNull turns a blank token into null, so "   " counts as missing.
      String facebookToken = StringUtils.trimToNull(settings.getFacebookToken());
      Preconditions.checkNotNull(facebookToken);
      Preconditions.checkNotNull(settings.getFacebookTokenExpires());
      Preconditions.checkNotNull(settings.getFacebookTokenScope());

      // A single absent permission fails the whole check.
      for (String str : FacebookHandler.REQUIRED_PERMISSIONS) {
        if (!settings.getFacebookTokenScope().contains(str)) {
          throw new RuntimeException();
        }
      }

      FacebookHandler facebookHandler = MyApplication.getComponent(FacebookHandler.class);
      // The expiry is parsed as an int and multiplied by 1000L in long arithmetic, so "3600"
      // becomes 3600000 without int overflow. A non-numeric value throws NumberFormatException,
      // which the catch below turns into false.
      facebookHandler.setAccessToken(facebookToken, Integer.parseInt(settings.getFacebookTokenExpires()) * 1000L);
      // The token is installed on the shared handler before validation, so a rejected token stays
      // installed until disableFacebook logs the handler out.
      if (!facebookHandler.isSessionValid()) {
        throw new RuntimeException();
      }

      isConnectedWithFacebook = true;
    } catch (Throwable t) {
      Ln.w(t, "Facebook token arguments are missing or invalid.");
    }
    return isConnectedWithFacebook;
  }

  private static boolean checkFoursquare(SettingsResponse.Settings settings) {
    boolean isConnectedWithFoursquare = false;
    try {
      // Only null is rejected here, so an empty token still counts as connected.
      Preconditions.checkNotNull(settings.getFoursquareToken());
      isConnectedWithFoursquare = true;
    } catch (RuntimeException re) {
      Ln.w("Foursquare token arguments are missing or invalid.");
    }
    return isConnectedWithFoursquare;
  }

  private static boolean checkTumblr(SettingsResponse.Settings settings) {
    boolean isConnectedWithTumblr = false;
    try {
      // All three Tumblr values must be present; any single null marks Tumblr as not connected.
      Preconditions.checkNotNull(settings.getTumblrId());
      Preconditions.checkNotNull(settings.getTumblrToken());
      Preconditions.checkNotNull(settings.getTumblrTokenSecret());
      isConnectedWithTumblr = true;
    } catch (RuntimeException re) {
      Ln.w("Tumblr token arguments are missing or invalid.");
    }
    return isConnectedWithTumblr;
  }

  private static boolean checkTwitter(SettingsResponse.Settings settings) {
    boolean isConnectedWithTwitter = false;
    try {
      // Both the token and its secret are required.
      Preconditions.checkNotNull(settings.getTwitterToken());
      Preconditions.checkNotNull(settings.getTwitterTokenSecret());
      isConnectedWithTwitter = true;
    } catch (RuntimeException re) {
      Ln.w("Twitter token arguments are missing or invalid.");
    }
    return isConnectedWithTwitter;
  }

  private static boolean checkInstagram(SettingsResponse.Settings settings) {
    boolean isConnectedWithInstagram = false;
    try {
      Preconditions.checkNotNull(settings.getInstagramToken());
      isConnectedWithInstagram = true;
    } catch (RuntimeException re) {
      Ln.w("Instagram token arguments are missing or invalid.");
    }
    return isConnectedWithInstagram;
  }

}
