/*
 * Syncs contacts for the contacts-sharing screen, then hands the response to a ContactsMatchTask,
 * which filters it against the invitee map and builds the list sections. Cancelling the progress
 * dialog finishes the activity. Phone contacts are kept only on devices with telephony.
 */
package com.path.activities.share;

import android.app.Activity;

import com.path.base.util.SmsUtils;
import com.path.server.path.response.SearchContactsResponse;

import java.util.Map;

class ContactsInviteTask extends ContactsSyncTask {
    final ShareByContactsActivity activity;
    /**
     * Keys are the ids of users or contacts already invited; ContactsMatchTask reads them to hide
     * those entries.
     */
    final Map inviteeMap;

    ContactsInviteTask(ShareByContactsActivity activity, Activity a, String progressBarMessage, boolean forceSync, Map inviteeMap) {
        super(a, progressBarMessage, forceSync);
        this.activity = activity;
        this.inviteeMap = inviteeMap;
    }

    @Override
    public void onContactsFound(SearchContactsResponse response) {
        ContactsMatchTask task = new ContactsMatchTask(this, this.activity, response);
        task.restoreRefreshView();
    }

    @Override
    public void dispatchStart() {
        this.activity.finish();
    }

    @Override
    public boolean shouldFilterPhones() {
        return SmsUtils.hasTelephonyFeature();
    }
}
