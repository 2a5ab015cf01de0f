/*
 * Loads family and friends lists from local device contacts and from Facebook, merges them into
 * one sorted list of people per group, and reports the outcome to an abstract callback. The local
 * fetch runs on an injected executor at the same time as the Facebook polling on the task's own
 * thread, and a latch joins the two before merging. Delivery goes through deliverResults and
 * onFailure, which store the outcome; onFinally then calls onFriendsLoaded or onFriendsFailed.
 * Once the progress dialog is cancelled, the isCancelled flag suppresses results, errors and
 * callbacks.
 */
package com.path.tasks;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.inject.Injector;
import com.path.MyApplication;
import com.path.R;
import com.path.WebServiceClient;
import com.path.facebook.FacebookHandler;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Person;
import com.path.server.path.model2.User;
import com.path.server.path.response2.FamilyFriendsLocal;
import com.path.server.path.response2.FamilyFriendsResponse;
import com.path.server.path.response2.FamilyFriendsResults;
import com.path.util.ActivityHelper;
import com.path.util.PersonUtil;
import com.path.common.util.guava.Lists;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import roboguice.util.Ln;

public abstract class GetFamilyFriendsTask extends BackgroundTask<FamilyFriendsResults> {
    /**
     * Set from the dialog's cancel listener and checked before every delivery and callback;
     * nothing resets it.
     */
    boolean isCancelled;
    private final Executor executor;
    private final WebServiceClient webServiceClient;
    private final FacebookHandler facebookHandler;
    private final boolean localEnabled;
    private final boolean facebookEnabled;
    /**
     * Kept across runs of the same instance, so a later execute reuses an available Facebook
     * response instead of asking the server again.
     */
    private FamilyFriendsResponse facebookResponse;
    private Throwable error;
    private FamilyFriendsResults results;

    public GetFamilyFriendsTask(Activity activity, boolean localEnabled, boolean facebookEnabled) {
        super(activity, activity.getString(R.string.family_and_friends_loading), true);
        this.localEnabled = localEnabled;
        this.facebookEnabled = facebookEnabled;
        final Injector injector = MyApplication.getInstance().getInjector();
        executor = injector.getInstance(Executor.class);
        facebookHandler = injector.getInstance(FacebookHandler.class);
        webServiceClient = injector.getInstance(WebServiceClient.class);
        // Cancelling the dialog marks the task cancelled before calling onCancelled, so any result
        // or error that is still in flight is dropped.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isCancelled = true;
                onCancelled();
            }
        });
    }

    @Override
    public void execute() {
        // Clears the previous outcome so that onFinally reports only what this run delivers.
        results = null;
        // With both sources turned off there is nothing to fetch, so empty results are delivered
        // and onFinally is called directly, without starting background work.
        if(!localEnabled && !facebookEnabled){
            deliverResults(new FamilyFriendsResults());
            onFinally();
        } else {
            super.execute();
        }
    }

    @Nullable
    @Override
    public FamilyFriendsResults call() {
        return loadFriends();
    }

    @Override
    public void onSuccess(FamilyFriendsResults results) {
        deliverResults(results);
    }

    @Nullable
    public FamilyFriendsResults loadFriends() {
        // When local results are disabled, start only counts the latch down, so the merge sees a
        // null local result instead of waiting.
        final GetLocalResults localCols = new GetLocalResults(this, localEnabled);
        localCols.start(executor);

        // The local fetch has already started, so even this early return waits for it inside
        // mergeResults.
        if(!facebookEnabled || !facebookHandler.isConnected()) {
            return mergeResults(localCols, null);
        }

        if(facebookResponse == null) {
            // The server is asked to prepare the lists first, and then polled until the response
            // reports isAvailable.
            webServiceClient.requestFamilyFriends(FacebookHandler.fetchMe().id);

            // The loop body runs 19 times. Each unavailable response sleeps 3000 ms, so polling
            // can wait up to 57 seconds in all; a thrown error is logged and retried straight
            // away, without sleeping.
            int retriesLeft = MAX_RETRIES;
            while(retriesLeft-- > 0){
                try{
                    final FamilyFriendsResponse response = webServiceClient.getFamilyFriends();
                    if(response.isAvailable){
                        facebookResponse = response;
                        break;
                    } else {
                        Thread.sleep(RETRY_DELAY_MS);
                    }
                } catch(Throwable e) {
                    Ln.e(e, "Error occurred while fetching family and friends");
                }
            }

            // When no attempt succeeds, the merge goes ahead with the local contacts and a null
            // Facebook response.
            if(facebookResponse == null) {
                Ln.e("Unable to fetch Facebook results. Maximum retries exceeded. Falling back with only local results.");
            }
        }

        return mergeResults(localCols, facebookResponse);
    }

    public void deliverResults(FamilyFriendsResults results) {
        // Stores the results only when the task is not cancelled, so onFinally has nothing to
        // report after a cancel.
        if (isCancelled) {
            return;
        }
        super.onSuccess(results);
        this.results = results;
    }

    @Override
    public void onFailure(Throwable error) {
        if (isCancelled) {
            return;
        }
        // The error is kept so that onFinally can hand it to onFriendsFailed when no results were
        // stored.
        super.onFailure(error);
        this.error = error;
    }

    @Override
    public void onFinally() {
        // The superclass cleanup runs even when the task was cancelled; only the callbacks below
        // are skipped.
        super.onFinally();
        if(isCancelled) {
            return;
        }
        ActivityHelper activityHelper = ActivityHelper.from(getActivity());
        // No callback is made when the activity is gone or inactive.
        if(activityHelper == null || !activityHelper.isActive()) {
            return;
        }

        if (results != null) {
            onFriendsLoaded(results);
        } else if (error != null){
            // onFriendsFailed takes an Exception, so a Throwable that is not an Exception, such as
            // an Error, is wrapped in a new Exception.
            onFriendsFailed(error instanceof Exception ? (Exception) error : new Exception(error));
        }
    }

    protected abstract void onCancelled();

    protected abstract void onFriendsLoaded(FamilyFriendsResults results);

    protected abstract void onFriendsFailed(Exception e);

    private FamilyFriendsResults mergeResults(@Nonnull GetLocalResults localResultResults, @Nullable FamilyFriendsResponse facebookResultResults) {
        try {
            // Blocks until the local fetch finishes or is skipped; if the thread is interrupted,
            // the merge goes on with whatever local result is present, which may be null.
            localResultResults.await();
        } catch (InterruptedException e) {
            Ln.e(e, "Thread interrupted?");
        }

        FamilyFriendsLocal local = localResultResults.getResult();
        // Each group is merged on its own, and a missing Facebook response or local result counts
        // as an empty list.
        List<Person> family = mergeContacts((facebookResultResults == null) ? null : facebookResultResults.family, (local == null) ? null : local.getFamily());
        List<Person> friends = mergeContacts((facebookResultResults == null) ? null : facebookResultResults.friends, (local == null) ? null : local.getFriends());
        return new FamilyFriendsResults(family, friends);
    }


    /**
     * Merges Facebook users into the local contacts by name. A matching Path user is added next to
     * an existing Path person, or replaces a person from another network; a matching user from
     * another network is dropped. The final sort orders the list by the first-network comparator.
     */
    private static List<Person> mergeContacts(@Nullable List<User> fbResults, @Nullable List<Contact> localResults) {
        List<Person> mergedResults = Lists.newArrayList();
        if (localResults != null) {
            mergedResults.addAll(localResults);
        }
        // The list has to be sorted before the binary searches below. For example, local names
        // [Ann, Cy] and a Facebook user Bo give index -2, so Bo goes in at position 1.
        Collections.sort(mergedResults, PersonUtil.NAME_COMPARATOR);

        if (fbResults != null) {
            for (User fbResult : fbResults) {
                // A negative index means no name match and the user is inserted at the insertion
                // point, which keeps the list sorted for later searches.
                int index = Collections.binarySearch(mergedResults, fbResult, PersonUtil.IGNORE_CASE_NAME_COMPARATOR);
                if (index >= 0) {
                    // found matching person
                    Person knownResult = mergedResults.get(index);
                    switch (fbResult.getPrimaryNetwork()) {
                        case path:
                            if (knownResult.getPrimaryNetwork() == Person.Network.path) {
                                // already exists as a path person
                                mergedResults.add(index + 1, fbResult);
                            } else {
                                // Removes the known person and puts the Path user in the same
                                // position, so the list stays sorted for the searches that follow.
                                mergedResults.remove(knownResult);
                                mergedResults.add(index, fbResult);
                            }
                            break;
                        default:
                            // already exists;
                            break;
                    }
                } else {
                    // doesn't exist, add
                    mergedResults.add(-index - 1, fbResult);
                }
            }
        }
        Collections.sort(mergedResults, PersonUtil.FIRST_NETWORK_COMPARATOR);
        return mergedResults;
    }

    /**
     * Fetches local contacts on another thread and signals completion through a one-count latch,
     * which is released whether the fetch succeeds, fails or is skipped.
     */
    static class GetLocalResults implements Runnable {
        final GetFamilyFriendsTask task;
        private FamilyFriendsLocal localResults;
        private final CountDownLatch latch;
        private final boolean async;
        
        public GetLocalResults(GetFamilyFriendsTask task, boolean async) {
            this.task = task;
            this.latch = new CountDownLatch(1);
            this.async = async;
        }

        @Override
        public void run() {
            try {
                // Any fetch error is logged and leaves localResults null, and finally still
                // releases the latch so that await cannot hang.
                this.localResults = FamilyFriendsLocal.fetch();
            } catch (Throwable e) {
                Ln.e(e, "Unable to fetch contacts from device");
            } finally {
                complete();
            }
        }

        public void start(Executor executor){
            // When async is false the fetch never runs: the latch is released at once and
            // getResult stays null.
            if(async) {
                executor.execute(this);
            } else {
                complete();
            }
        }

        @Nullable
        public FamilyFriendsLocal getResult() {
            return localResults;
        }

        public void await() throws InterruptedException {
            latch.await();
        }

        private void complete() {
            latch.countDown();
        }
    }

    private static final int MAX_RETRIES = 19;
    private static final long RETRY_DELAY_MS = 3000;
}
