/*
 * Fetches the user's Twitter friends, split into matched and unmatched lists, under a cancelable
 * progress dialog. Results and errors are stored as they arrive and shown in onFinish, but only
 * when the task was not cancelled and the activity helper is active. Cancelling sets a flag that
 * suppresses all later delivery, then calls the subclass's dispatchStart.
 */
package com.path.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.task.ActivityTask;
import com.path.base.util.ActivityHelper;
import com.path.common.util.Logger;
import com.path.server.path.response2.TwitterFriendsResults;
import com.path.server.twitter.response.TwitterFriendsResponse;

public abstract class TwitterFriendsTask extends ActivityTask<TwitterFriendsResults> {


    private TwitterFriendsResults results;
    private TwitterFriendsResponse response;
    private Throwable error;
    private boolean cancelled;

    public TwitterFriendsTask(Activity context) {
        super(context, context.getString(R.string.nux_ff_twitter_progress_message), true);
        setCancelListener(di -> onCancel(di));
    }

    private void onCancel(DialogInterface di) {
        cancelled = true;
        dispatchStart();
    }

    @Override
    public void restoreRefreshView() {
        super.restoreRefreshView();
    }

    public TwitterFriendsResults fetchResults() {
        // The response is fetched once and reused on later calls; a null response gives results
        // with null lists and is fetched again next time.
        if (response == null) {
            response = PathApiClient.getInstance().getTwitterFriends();
            if (response == null) {
                Logger.error("twit- Unable to fetch twitter results");
            } else {
                // A null list counts as 0, so 3 matched and no unmatched list logs 3.
                Logger.info("twit- twitter total results size: %s", (response.matched != null ? response.matched.size() : 0) + (response.unmatched != null ? response.unmatched.size() : 0));
            }
        }
        return new TwitterFriendsResults(response == null ? null : response.matched, response == null ? null : response.unmatched);
    }

    public void deliverResults(TwitterFriendsResults results) {
        // After cancel, a late result reaches neither the superclass nor the display.
        if (cancelled) {
            return;
        }
        super.onResult(results);
        this.results = results;
    }

    protected abstract void showResults(TwitterFriendsResults results);

    @Override
    public void onError(Throwable e) {
        if (cancelled) {
            return;
        }
        super.onError(e);
        error = e;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (cancelled) {
            return;
        }
        ActivityHelper helper = ActivityHelper.getHelper((Context) getActivity());
        if(helper != null && helper.isActive()) {
            // Stored results take precedence over a stored error; with neither, nothing is shown.
            if(results != null) {
                showResults(results);
            } else if(error != null) {
                onError(error);
            }
        }
    }

    protected abstract void dispatchStart();

    @Override
    public TwitterFriendsResults call() {
        return fetchResults();
    }

    @Override
    public void onResult(TwitterFriendsResults twitterFriendsResults) {
        deliverResults(twitterFriendsResults);
    }
}
