/*
 * Announcement providers are uri providers that also react to a popover's button click and to
 * activity results passed along with that popover.
 */
package com.path.internaluri;

import android.content.Intent;

import com.path.base.activities.announcements.BaseAnnouncementsPopover;

public interface AnnouncementsInternalUriProvider extends InternalUriProvider {

    public void handleButtonClick(BaseAnnouncementsPopover popover);
    public void onActivityResult(int requestCode, int resultCode, Intent data, BaseAnnouncementsPopover popover);

}
