package com.path.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.path.common.util.IntentBuilder;
import com.path.common.util.Logger;

/**
 * Shares the user's profile link through the app icon tapped on the mass invite popover. The icon's tag names the
 * app's package, or "sms" for a text message, or "other" for the system chooser. Nothing is shared before the link
 * has loaded.
 */
class ProfileLinkClickListener implements View.OnClickListener {
    final MassInvitePopover popover;

    ProfileLinkClickListener(MassInvitePopover popover) {
        this.popover = popover;
    }

    @Override
    public void onClick(View view) {
        String link = popover.profileLink;
        if (link == null) {
            return;
        }

        String target = (String) view.getTag();
        Intent intent;
        if ("sms".equals(target)) {
            intent = IntentBuilder.smsIntent("", link);
        } else {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
            if ("other".equals(target)) {
                intent = Intent.createChooser(intent, null);
            } else {
                intent.setPackage(target);
            }
        }

        try {
            popover.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("No app to share the profile link with: %s", target);
        }
    }
}
