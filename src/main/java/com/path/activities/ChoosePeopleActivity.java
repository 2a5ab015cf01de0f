/*
 * Runs the people picker for a caller that waits on a result. Its factories pack the current
 * MomentData and a SelectionTarget, either tagging or private sharing. On confirmation the edited
 * moment data goes back with RESULT_OK and the screen closes instead of sharing. onPause records
 * the screen's timing under "people_list", labelled "result" when anyone is selected and "list"
 * otherwise.
 */
package com.path.activities;

import android.app.Activity;
import android.content.Intent;

import com.path.activities.composers.ComposePeopleActivity;
import com.path.activities.composers.ComposePeopleActivity.SelectionTarget;
import com.path.base.App;
import com.path.common.util.IntentBuilder;
import com.path.server.path.request.MomentData;

public class ChoosePeopleActivity extends ComposePeopleActivity {

    @Override
    protected String getConfirmMessage() {
        return null;
    }

    @Override
    protected void launchShareMoment() {
        // An IntentBuilder with no context gives a plain result intent carrying the composer's
        // current moment data as a typed extra.
        Intent intent = new IntentBuilder().withTypedExtra(composer.getMomentData()).getIntent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The MomentData and the SelectionTarget travel as typed extras, one per type, for
     * ComposePeopleActivity to read.
     */
    public static Intent createTaggingIntent(Activity activity, MomentData currentData) {
        return new IntentBuilder(activity, ChoosePeopleActivity.class)
                .withTypedExtra(currentData)
                .withTypedExtra(SelectionTarget.TAGGING)
                .getIntent();
    }

    public static Intent createPrivateSharingIntent(Activity activity, MomentData currentData) {
        return new IntentBuilder(activity, ChoosePeopleActivity.class)
                .withTypedExtra(currentData)
                .withTypedExtra(SelectionTarget.PRIVATE_SHARING)
                .getIntent();
    }

    /**
     * Picks the people to start a chat with; they come back as the privately shared people of the
     * returned moment data.
     */
    public static Intent intentForStartingChat(Activity activity) {
        return createPrivateSharingIntent(activity, new MomentData());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (selectedEntries.size() > 0) {
            App.coordinator.trackTimedEvent("people_list", "result", resumedAt);
        } else {
            App.coordinator.trackTimedEvent("people_list", "list", resumedAt);
        }
    }
}
