/*
 * Maps an announcement URI carrying a card type to a popover screen. The {cardType} segment fills
 * cardType, and getFragmentClass switches on it, so only the basic type opens
 * BasicAnnouncementPopover, handed to the callback with a transition.
 */
package com.path.internaluri.providers;

import android.app.Activity;
import android.content.Intent;

import com.path.base.activities.announcements.BasicAnnouncementPopover;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;
import com.path.server.path.model2.Announcement.Card;

@UriClass(internalUri = "announcement/{cardType}", internalWithScheme = true)
public class AnnouncementUri extends BaseInternalUriProvider {

    @UriParam
    Card.Type cardType;

    public AnnouncementUri() {
    }

    public AnnouncementUri(final Card.Type cardType) {
        this.cardType = cardType;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback fragmentClassCallback, boolean realIntent) {
        // A card type other than basic matches no case, so the callback is not called and nothing
        // opens. A null cardType makes the switch throw NullPointerException.
        switch (cardType) {
            case basic:
                fragmentClassCallback.handleIntentWithTransition(new Intent(activity, BasicAnnouncementPopover.class), realIntent, 0, 0, 0);
                break;
        }
    }
}
