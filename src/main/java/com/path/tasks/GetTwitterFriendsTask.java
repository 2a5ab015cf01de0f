/*
 * Fetches the user's Twitter friends as matched and unmatched lists, with a dialog the user can
 * cancel. A cancel sets isCancelled and calls onCancelled, after which results and errors are
 * ignored. Otherwise the outcome is stored, and onFinally either shows the results or reports the
 * error again, but only while the activity's helper is active. Subclasses supply onCancelled and
 * showResults.
 */
package com.path.tasks;

import android.app.Activity;
import android.content.DialogInterface;

import com.path.KirbyWebServiceClient;
import com.path.base.App;
import com.path.base.tasks.BackgroundTask;
import com.path.common.util.Ln;
import com.path.server.path.response2.TwitterFriendsResults;
import com.path.server.twitter.response.TwitterFriendsResponse;
import com.path.base.util.ActivityHelper;

public abstract class GetTwitterFriendsTask extends BackgroundTask  {
    private TwitterFriendsResponse twitterResponse;
    private TwitterFriendsResults friendsResults;
    private Throwable fetchError;

    @Override
    public Object call() {
        return fetchFriendsResults();
    }

    @Override
    public void onResult(Object t) {
        onSuccess((TwitterFriendsResults)t);
    }

    /**
     * Field initializers run before the constructor body, so App must be ready whenever a task is
     * built.
     */
    private final KirbyWebServiceClient webServiceClient = App.get(KirbyWebServiceClient.class);

    public GetTwitterFriendsTask(Activity activity) {
        super(activity, activity.getString(2131296904), true);
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                GetTwitterFriendsTask.this.isCancelled = true;
                onCancelled();
            }
        });
    }

    protected abstract void onCancelled();
    boolean isCancelled;

    @Override
    public void execute() {
        super.execute();
    }

    public TwitterFriendsResults fetchFriendsResults() {
        // The response is cached on the task, so a second call reuses it. A null response is not
        // cached, and the next call asks the server again.
        if(twitterResponse == null) {
            twitterResponse = webServiceClient.getTwitterFriends();
            if(twitterResponse == null) {
                Ln.e("twit- Unable to fetch twitter results");
            } else {
                // For example, 3 matched and 5 unmatched friends log 8.
                Ln.i("twit- twitter total results size: %s", twitterResponse.matched.size() + twitterResponse.unmatched.size());
            }
        }

        return toResults(twitterResponse);
    }

    public void onSuccess(TwitterFriendsResults friendsResults) {
        // When cancelled, neither the base result call nor the stored field happens, so onFinally
        // has nothing to show.
        if(!isCancelled) {
            super.onResult(friendsResults);
            this.friendsResults = friendsResults;
        }
    }

    @Override
    public void onException(Throwable ex) {
        if(!isCancelled) {
            super.onException(ex);
            this.fetchError = ex;
        }
    }

    @Override
    public void onFinally() {
        super.onFinally();
        if(!isCancelled) {
            // The helper may be null or inactive once the activity has gone, and then nothing is
            // shown.
            ActivityHelper helper = ActivityHelper.getHelper(getActivity());
            if(helper != null && helper.isActive()) {
                if(friendsResults != null) {
                    showResults(friendsResults);
                } else if(fetchError != null) {
                    // Calls onException again with the stored error. The second call stores the
                    // same value again.
                    onException(fetchError);
                }
            }
        }
    }

    protected abstract void showResults(TwitterFriendsResults friendsResults);

    private TwitterFriendsResults toResults(TwitterFriendsResponse twitterResponse) {
        // A null response still yields a results object with both lists null, so onSuccess
        // receives a non-null value and onFinally shows it.
        return new TwitterFriendsResults(twitterResponse == null ? null : twitterResponse.matched,
        twitterResponse == null ? null : twitterResponse.unmatched);
    }

}
