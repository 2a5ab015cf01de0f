/*
 * Handles taps in the promote popover on the promote button and the three network toggles. Promote
 * refreshes the popover's promotions and logs the sorted pending networks. It then either warns
 * that none are selected or tracks the click and runs the next promotion. Each toggle records its
 * state in networkEnabled under the network's name. Turning a toggle on without a connected
 * account unchecks it and starts sign-in: Facebook through the session manager, Twitter and Tumblr
 * through OAuth activities with request codes 2 and 3.
 */
package com.path.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.path.R;
import com.path.activities.oauth.TumblrOauthActivity;
import com.path.activities.oauth.TwitterOauthActivity;
import com.path.base.UserSession;
import com.path.base.dialog.DialogHelper;
import com.path.base.util.AnalyticsReporter;
import com.path.common.util.Logger;
import com.path.facebook.FacebookAuthListener;
import com.path.facebook.FacebookSessionManager;

import org.json.JSONArray;

class PromotePathClickListener implements View.OnClickListener {
    final PromotePathPopover popover;
    private final FacebookAuthListener facebookListener;

    PromotePathClickListener(PromotePathPopover popover) {
        this.popover = popover;
        // The Facebook login callback is created once and reused for every login this listener
        // starts.
        facebookListener = new FacebookSwitchTask(this, popover);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == popover.promoteButton) {
            popover.initializePromotions();
            popover.sendEnabledPromotions();

            JSONArray networks = new JSONArray();
            popover.sortAndAddNetworks(networks, popover.pendingNetworks);
            Logger.log("PMP Promote! button clicked networks: %s", networks);

            // An empty pending list shows an OK-only dialog and runs no promotion.
            if (popover.pendingNetworks.size() == 0) {

                AlertDialog.Builder builder = new AlertDialog.Builder(popover);
                builder.setTitle(R.string.friends_promote_path_title);
                builder.setMessage(R.string.friends_promote_path_no_networks_selected_text);
                builder.setPositiveButton(R.string.dialog_ok, PromotePathClickListener::dismissDialog);
                DialogHelper.showSafely(builder.create());

            } else {
                // accepted
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.PMPButtonClicked,
                    "NUX", popover.fromNux, "networks", networks);

                popover.promotionManager.runNext();
            }

        } else if (v == popover.facebookButton) {
            Logger.log("PMP facebook button clicked");

            if (popover.facebookButton.isChecked()) {
                if (FacebookSessionManager.isLoggedIn()) {
                    popover.networkEnabled.put("FACEBOOK", true);
                    UserSession.getInstance().setShareWithFacebook(true);
                } else {
                    // The toggle, networkEnabled and the stored share preference are all set to
                    // off before login starts.
                    popover.facebookButton.setChecked(false);
                    popover.networkEnabled.put("FACEBOOK", false);
                    UserSession.getInstance().setShareWithFacebook(false);
                    popover.getHelper().getFacebookSessionManager().login(facebookListener);
                }
            } else {
                popover.networkEnabled.put("FACEBOOK", false);
                UserSession.getInstance().setShareWithFacebook(false);
            }

        } else if (v == popover.twitterButton) {
            Logger.log("PMP twitter button clicked");
            if (popover.twitterButton.isChecked()) {
                // Unlike Facebook, networkEnabled is set to true before the connection check, so
                // it stays true while the button is unchecked for the OAuth flow.
                popover.networkEnabled.put("TWITTER", true);
                if (UserSession.getInstance().isConnectedWithTwitter()) {
                    UserSession.getInstance().setShareWithTwitter(true);
                } else {
                    popover.twitterButton.setChecked(false);
                    popover.startActivityForResult(TwitterOauthActivity.createIntent(popover, true), 2);
                }
            } else {
                // Turning Twitter off only updates networkEnabled; the stored share preference is
                // not changed here.
                popover.networkEnabled.put("TWITTER", false);
            }

        } else if (v == popover.tumblrButton) {
            Logger.log("PMP tumblr button clicked");
            if (popover.tumblrButton.isChecked()) {
                popover.networkEnabled.put("TUMBLR", true);
                if (UserSession.getInstance().isConnectedWithTumblr()) {
                    UserSession.getInstance().setShareWithTumblr(true);
                } else {
                    popover.tumblrButton.setChecked(false);
                    popover.startActivityForResult(TumblrOauthActivity.createIntent(popover), 3);
                }
            } else {
                // As with Twitter, turning Tumblr off leaves the stored share preference
                // unchanged.
                popover.networkEnabled.put("TUMBLR", false);
            }
        }
    }
}
