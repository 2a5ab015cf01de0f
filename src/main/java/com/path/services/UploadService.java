/*
 * Queues upload jobs carried by intents and sends them to the server on the IntentService worker
 * thread. onHandleIntent turns each extra it finds into its own PersistentWorkQueue item.
 * processQueue then works from the queue head, skipping items whose backoff has not elapsed and
 * dispatching the rest to postMoment, sendInvites or the helpers built on performWebCall. Those
 * helpers dequeue the item on success or permanent rejection, and throw RetryUploadsLaterException
 * for failures worth retrying. processQueue turns that exception into an alarm on retryIntent, a
 * service restart, or a further attempt. The static builders add the extras that onHandleIntent
 * reads.
 */
package com.path.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.FriendSuggestionPeoplePicker.SubmitData;
import com.path.base.App;
import com.path.base.activities.NuxPeopleAdapter.NuxInvitePerson;
import com.path.base.util.ActivityHelper;
import com.path.base.util.ContentUriUtils;
import com.path.base.util.CrashHandler;
import com.path.base.util.BaseImageUtils.ImageException;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.PersonUtil;
import com.path.base.util.json.JsonUtils;
import com.path.base.util.network.ConnectionUtil;
import com.path.common.util.FileUtils2;
import com.path.common.util.IntentBuilder;
import com.path.common.util.Logger;
import com.path.common.util.SdkVersion;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.events.moment.MomentUploadedEvent;
import com.path.model.PhotoAndFilter;
import com.path.services.UploadService.RetryUploadsLaterException.ErrorType;
import com.path.server.path.model2.Invite;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.PathJsonInvites;
import com.path.server.path.request.MomentData;
import com.path.server.path.response2.InvitesResponse;
import com.path.server.path.response2.PostMomentResponse;
import com.path.views.helpers.MomentViewBinder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.HttpResponseException;

public class UploadService extends IntentService {

    /**
     * String.hashCode is defined by the language, so this id stays the same across runs, and each
     * error notification replaces the previous one.
     */
    private static final int errorNotificationId = (UploadService.class.getName() + "_ERROR_NOTIFICATION").hashCode();

    private ContentResolver contentResolver;
    private PersistentWorkQueue workQueue;
    private PendingIntent retryIntent;

    public static Intent createIntent(Context context) {
        return new Intent(context.getApplicationContext(), UploadService.class);
    }

    public static Intent createRetryIntent(Context context) {
        return new Intent(context.getApplicationContext(), UploadService.class);
    }

    /**
     * PersonUtil splits the invitees into invite records and friend-request ids. Each list becomes
     * an extra only when it is non-empty, so with no invitees the intent comes back unchanged.
     */
    public static Intent putInvitesExtras(Intent intent, List<NuxInvitePerson> invitees) {
        ArrayList<Invite> invites = Lists.newArrayList();
        ArrayList<String> friendRequestIds = Lists.newArrayList();
        PersonUtil.collectInvites(invitees, invites, friendRequestIds);

        if (!friendRequestIds.isEmpty()) {
            intent.putStringArrayListExtra("friendRequestIds", friendRequestIds);
        }

        return !invites.isEmpty() ? putInvites(intent, new PathJsonInvites(invites, null, null)) : intent;
    }

    public static Intent putInvites(Intent intent, PathJsonInvites invites) {
        return new IntentBuilder(intent).withTypedExtra(invites).getIntent();
    }

    public static Intent putSuggestions(Intent intent, SubmitData suggestionsData) {
        return new IntentBuilder(intent).withTypedExtra(suggestionsData).getIntent();
    }

    /** The life-importer networks connected in settings, keyed by API field, with their tokens. */
    public static Intent withNetworks(Intent intent, HashMap<String, String> networks) {
        return intent.putExtra("lifeImportTokens", networks);
    }

    public static Intent createClearIntent(Context context) {
        return new Intent(context.getApplicationContext(), UploadService.class).putExtra("clear", true);
    }

    public static Intent createBootCompletedIntent(Context context) {
        return new Intent(context.getApplicationContext(), UploadService.class).putExtra("bootCompleted", true);
    }

    /**
     * The content resolver and queue are taken once per service instance; postMoment uses the
     * resolver to check that local media can still be opened.
     */
    public UploadService() {
        super(UploadService.class.getName());

        contentResolver = App.getInstance().getContentResolver();
        workQueue = new PersistentWorkQueue();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // FLAG_UPDATE_CURRENT with the same request code and action yields the same PendingIntent
        // each time, so the alarm set and cancel calls below all refer to one retry alarm.
        retryIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.path.action.retry_upload"), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A clear request empties the queue and returns before any other extras on the same intent
        // are enqueued or processed.
        if (intent.getBooleanExtra("clear", false)) {
            workQueue.clear();
            return;
        }

        // One intent can carry several kinds of extra; each one found becomes a separate work
        // item, and each accepted request id gets its own item.
        MomentData momentData = ActivityHelper.getSerializableExtra(intent, MomentData.class);
        if (momentData != null) workQueue.enqueue(new PersistentWorkQueue.WorkItem(momentData));

        PathJsonInvites invites = ActivityHelper.getSerializableExtra(intent, PathJsonInvites.class);
        if (invites != null) {
            workQueue.enqueue(new PersistentWorkQueue.WorkItem(invites));
        }

        ArrayList<String> friendRequests = intent.getStringArrayListExtra("friendRequestIds");
        if (friendRequests != null) {
            PersistentWorkQueue.WorkItem item = new PersistentWorkQueue.WorkItem();
            item.friendRequestIds = friendRequests;
            workQueue.enqueue(item);
        }

        List<String> acceptRequests = intent.getStringArrayListExtra("acceptRequestIds");
        if (acceptRequests != null) {
            for (String requestId : acceptRequests) {
                PersistentWorkQueue.WorkItem item = new PersistentWorkQueue.WorkItem();
                item.acceptRequestId = requestId;
                workQueue.enqueue(item);
            }
        }

        PersistentWorkQueue.WorkItem.SleepMoment sleepMoment = ActivityHelper.getSerializableExtra(intent, PersistentWorkQueue.WorkItem.SleepMoment.class);
        if (sleepMoment != null) {
            PersistentWorkQueue.WorkItem item = new PersistentWorkQueue.WorkItem();
            item.sleepMoment = sleepMoment;
            workQueue.enqueue(item);
        }

        @SuppressWarnings("unchecked")
        Map<String, String> lifeImportTokens = (Map<String, String>) intent.getSerializableExtra("lifeImportTokens");
        if (lifeImportTokens != null) {
            PersistentWorkQueue.WorkItem item = new PersistentWorkQueue.WorkItem();
            item.lifeImportTokens = lifeImportTokens;
            workQueue.enqueue(item);
        }

        SubmitData suggestions = ActivityHelper.getSerializableExtra(intent, SubmitData.class);
        if (suggestions != null) {
            PersistentWorkQueue.WorkItem item = new PersistentWorkQueue.WorkItem();
            item.friendSuggestionsData = suggestions;
            workQueue.enqueue(item);
        }

        // Attempt times are compared with SystemClock.elapsedRealtime, which restarts from zero at
        // boot, so times stored before a reboot are reset here.
        if (intent.getBooleanExtra("bootCompleted", false)) {
            workQueue.resetAttemptTimes();
        }

        if (ConnectionUtil.hasConnection(true)) {
            processQueue();
        } else {
            App.getAlarmManager().cancel(retryIntent);
        }
    }

    private void processQueue() {
        int totalItems = workQueue.size();
        int completedUploads = 0;
        // One pass lets every item currently queued be tried or skipped once. Once numAttempts
        // reaches this count, the loop either waits for the queue's next retry time by alarm or,
        // if that time has already passed, resets the counters and starts another pass.
        int maxAttempts = workQueue.size();
        int numAttempts = 0;
        boolean uploaded = false;
        boolean postedMoment = false;
        boolean hasVideo = false;
        boolean hasPhoto = false;
        boolean isPermalink = false;

        while (true) {
            PersistentWorkQueue.WorkItem item = workQueue.peek();
            if (item == null) {
                break;
            }

            try {
                if (numAttempts >= maxAttempts) {
                    if (workQueue.getNextRetryTime() > SystemClock.elapsedRealtime()) {
                        App.getAlarmManager().set(AlarmManager.ELAPSED_REALTIME, workQueue.getNextRetryTime(), retryIntent);
                        break;
                    }
                    numAttempts = 0;
                    completedUploads = 0;
                }
                // The head is marked uploaded before it is sent, so an item that is seen again
                // still carrying the mark is dequeued without being sent again.
                if (item.uploaded) {
                    workQueue.dequeue();
                    numAttempts++;
                    continue;
                }

                // Exponential backoff based on the number of previous attempts
                double minimumAttemptTime = item.lastAttemptTime + Math.pow(2, (double)item.attemptCount) * 30 * 1000 / 2;
                // The wait works out to attemptCount powers of two times 15 seconds: 0 attempts
                // gives 15 s, 1 gives 30 s and 3 gives 120 s after lastAttemptTime. Items still
                // waiting are moved to the back of the queue.
                if (minimumAttemptTime > SystemClock.elapsedRealtime()) {
                    workQueue.rotateQueue();
                    numAttempts++;
                    continue;
                }
                workQueue.markHeadUploaded();

                if (item.momentData != null) {
                    MomentData momentData = item.momentData;
                    PostMomentResponse postMomentResponse = postMoment(momentData, totalItems, completedUploads);
                    if (postMomentResponse!=null) {
                        uploaded = true;
                    } else {
                        uploaded = false;
                    }
                    if (uploaded) {
                        hasPhoto =  hasPhoto || (momentData.getMomentType() == Moment.MomentType.photo);
                        hasVideo =  hasVideo || (momentData.getMomentType() == Moment.MomentType.video);
                        deleteTempFiles(momentData);
                        postedMoment = true;
                        // Only the most recent successful moment sets isPermalink, and it can be
                        // cleared again by a later moment without a permalink.
                        isPermalink = MomentViewBinder.hasPermalink(momentData);
                    }
                } else if (item.invites != null) {
                    InvitesResponse invitesResponse = sendInvites(item.invites);
                    uploaded = (invitesResponse != null);
                    if (uploaded) {
                        List<Invite> invites = invitesResponse.invites;
                    }
                } else if (item.friendRequestIds != null) {
                    uploaded = processFriendRequests(item.friendRequestIds);
                } else if (item.acceptRequestId != null) {
                    uploaded = processAcceptRequest(item.acceptRequestId);
                } else if (item.sleepMoment != null) {
                    uploaded = processSleepMoment(item.sleepMoment);
                    if (uploaded) {
                        postedMoment = true;
                        isPermalink = true;
                        hasPhoto = true;
                    }
                } else if (item.friendSuggestionsData != null) {
                    uploaded = processSuggestions(item.friendSuggestionsData);
                } else {
                    workQueue.dequeue();
                    numAttempts++;
                    continue;
                }
                numAttempts++;
                if (uploaded) {
                    completedUploads++;
                }
            } catch (RetryUploadsLaterException e) {
                // Only server errors are passed to retryHead as hard failures.
                boolean isHardFailure = e.getErrorType() == ErrorType.SERVER_ERROR;
                if (workQueue.retryHead(isHardFailure)) {
                    boolean successfulReschedule = true;
                    switch (e.getErrorType()) {
                        case OUT_OF_MEMORY:
                            System.gc();

                            // After a garbage collection, the retry alarm fires about 10 seconds
                            // later and the loop stops.
                            App.getAlarmManager().set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 10 * DateUtils.SECOND_IN_MILLIS, retryIntent);

                            break;
                        case SERVER_ERROR:
                            // A server error counts as one attempt, and the loop carries on with
                            // the next item.
                            numAttempts++;
                            successfulReschedule = false;
                            break;
                        case CONNECTION_ERROR:
                            // Starting the service again queues a new intent that runs after this
                            // one finishes.
                            startService(createRetryIntent(this));
                            break;
                    }

                    if (successfulReschedule) {
                        break;
                    }
                }
            }
        }

        // The event and temp-file cleanup run when the last item handled succeeded or any moment
        // was posted during the pass.
        if (uploaded || postedMoment) {
            // The delay is 2 s by default, 5 s when a photo or sleep moment was posted, and 10 s
            // when any video was posted, even if photos were posted too.
            if (postedMoment) {
                long delay = 2000;
                if (hasVideo || hasPhoto) {
                    delay = (hasVideo) ? 10000 : 5000;
                }
                final MomentUploadedEvent event = new MomentUploadedEvent(isPermalink);
                // The event is posted on the main looper after the delay, through the EventBus
                // default instance.
                new Handler(Looper.getMainLooper()).postDelayed(() -> de.greenrobot.event.EventBus.getDefault().post(event), delay);
            }
            ManagedTempFileUtil.getInstance().requestGarbageCollection();
        }
    }

    private void deleteTempFiles(MomentData moment) {
        if (StringUtils.isNotBlank(moment.localVideoUri)) {
            // getPath decodes percent-escapes, so the path matches the file on disk.
            FileUtils2.deleteQuietly(new File(Uri.parse(moment.localVideoUri).getPath()));
        }
        if (StringUtils.isNotBlank(moment.localImageUri)) {
            FileUtils2.deleteQuietly(new File(Uri.parse(moment.localImageUri).getPath()));
        }
        if (moment.multiPhotoFiles!=null) {
            // Each file in the multi-photo list is stored as a URI string and is parsed the same
            // way as the single image and video.
            for (PhotoAndFilter photoAndFilter : moment.multiPhotoFiles) {
                FileUtils2.deleteQuietly(new File(Uri.parse(photoAndFilter.file).getPath()));
            }
        }
    }

    private InvitesResponse sendInvites(PathJsonInvites invites)
            throws RetryUploadsLaterException {
        try {
            PathApiClient api = PathApiClient.getInstance();
            InvitesResponse invitesResponse = undeclaredIo(api.sendInvites(invites));
            workQueue.dequeue();
            return invitesResponse;
        } catch (HttpResponseException e) {
            // Status 408 and any 5xx are retried; any other HTTP status, for example 404, drops
            // the invites and shows the error notification.
            if (e.getStatusCode() >= 500 || e.getStatusCode() == 408) {
                // A remote server error occurred -- hold on to the request and retry later
                Logger.error(e);
                throw new RetryUploadsLaterException(ErrorType.SERVER_ERROR);
            } else {
                // The request has been rejected -- do not hold on to the request
                Logger.warn(e, "Server rejected invite request, removing it from the work queue", new Object[0]);
                workQueue.dequeue();
                showErrorNotification();
            }
        } catch (IOException e) {
            // A JSON mapping failure drops the item silently. A ConnectException is reported as a
            // server error, so retryHead treats it as a hard failure, while any other IO failure
            // is reported as a connection error.
            if (isMappingError(e)) {
                workQueue.dequeue();
            } else if (e instanceof ConnectException){
                throw new RetryUploadsLaterException(ErrorType.SERVER_ERROR);
            } else {
                throw new RetryUploadsLaterException(ErrorType.CONNECTION_ERROR);
            }
        } catch (OutOfMemoryError e) {
            CrashHandler.install();
            throw new RetryUploadsLaterException(ErrorType.OUT_OF_MEMORY);
        } catch (Throwable t) {
            workQueue.dequeue();
            Logger.warn(t, "Unable to send invite", new Object[0]);
        }
        return null;
    }

    private static boolean isMappingError(IOException e) {
        // The match uses only the simple class name, so an exception class named
        // JsonMappingException in any package counts.
        return (e.getClass().getSimpleName().equals("JsonMappingException"));
    }

    /**
     * The API client rethrows HTTP and IO failures without declaring them (BaseWebServiceClient.executeRequest);
     * passing its result through here lets the callers catch them.
     */
    private static <T> T undeclaredIo(T result) throws IOException {
        return result;
    }

    private PostMomentResponse postMoment(MomentData momentData, int totalCount, int completedCount)
            throws RetryUploadsLaterException {
        // This puts the service in the foreground with the progress notification; the finally
        // block below removes it on every outcome, including when a retry exception is thrown.
        showUploadingNotification(totalCount, completedCount);

        try {
            PostMomentResponse postMomentResponse;

            // A non-empty multi-photo list is checked instead of localImageUri. The video URI is
            // checked in both cases, and any URI that cannot be opened makes the moment be dropped
            // with an error notification.
            if (momentData.multiPhotoFiles != null && !momentData.multiPhotoFiles.isEmpty()) {
                for (PhotoAndFilter photo : momentData.multiPhotoFiles) {
                     if (!ContentUriUtils.canOpenUri(contentResolver, Uri.parse(photo.file))) {
                         throw new FileNotFoundException();
                     }
                }
            } else {
                 if (momentData.localImageUri!=null && !ContentUriUtils.canOpenUri(contentResolver, Uri.parse(momentData.localImageUri))) {
                     throw new FileNotFoundException();
                 }
            }
            if (momentData.localVideoUri != null && !ContentUriUtils.canOpenUri(contentResolver, Uri.parse(momentData.localVideoUri))) {
                throw new FileNotFoundException();
            }

            PathApiClient api = PathApiClient.getInstance();
            postMomentResponse = undeclaredIo(api.postMoment(momentData, false));
            // The JSON conversion happens only for debug logging, and its failure is logged
            // without affecting the upload.
            if(Logger.isDebugEnabled()){
                try {
                    Logger.debug("POST MOMENT RESPONSE: %s", JsonUtils.toJson(postMomentResponse));
                } catch(Throwable t) {
                    Logger.error(t, "cannot convert response to json");
                }
            }
            workQueue.dequeue();
            return postMomentResponse;
        } catch (HttpResponseException e) {
            if (e.getStatusCode() >= 500 || e.getStatusCode() == 408) {
                // A remote server error occurred -- hold on to the post request and retry later
                Logger.error(e);
                throw new RetryUploadsLaterException(ErrorType.SERVER_ERROR);
            } else {
                Logger.warn(e, "Got exception posting photo, removing it from the work queue: " + e, new Object[0]);

                workQueue.dequeue();
                showErrorNotification();
            }
        } catch (FileNotFoundException e) {
            workQueue.dequeue();
            showErrorNotification();
        } catch (IOException e) {
            if (isMappingError(e)) {
                workQueue.dequeue();
            } else {
                Logger.error(e);
                if (e instanceof ConnectException){
                    throw new RetryUploadsLaterException(ErrorType.SERVER_ERROR);
                } else {
                    throw new RetryUploadsLaterException(ErrorType.CONNECTION_ERROR);
                }
            }
        } catch (ImageException e) {
            workQueue.dequeue();
            showErrorNotification();
        } catch (OutOfMemoryError e) {
            CrashHandler.install();
            throw new RetryUploadsLaterException(ErrorType.OUT_OF_MEMORY);
        } catch (RuntimeException e) {
            workQueue.dequeue();
            showErrorNotification();
            ErrorReporting.report("RuntimeException while uploading moment", e);
        } finally {
            stopForeground(true);
        }
        return null;
    }

    private static void requestFriends(final List<String> friendRequestIds) throws IOException {
        PathApiClient.getInstance().sendFriendRequests(friendRequestIds);
    }

    public boolean processFriendRequests(final List<String> friendRequestIds) throws RetryUploadsLaterException {
        return performWebCall(() -> requestFriends(friendRequestIds));
    }

    public boolean processAcceptRequest(final String friendRequestId) throws RetryUploadsLaterException {
        return performWebCall(() -> acceptRequest(friendRequestId));
    }

    private static void acceptRequest(final String friendRequestId) throws IOException {
        PathApiClient.getInstance().acceptFriendRequest(friendRequestId);
    }

    public boolean processSleepMoment(final PersistentWorkQueue.WorkItem.SleepMoment sleepMoment) throws RetryUploadsLaterException {
        // The call does nothing, so a sleep moment always succeeds: it is dequeued and the method
        // returns true.
        return performWebCall(UploadService::noOp);
    }

    private static void noOp() {
    }

    private static void submitSuggestions(final SubmitData suggestionsData) throws IOException {
        PathApiClient.getInstance().addFriendSuggestions(suggestionsData.userId, suggestionsData.suggestIds);
    }

    public boolean processSuggestions(final SubmitData suggestionsData) throws RetryUploadsLaterException {
        return performWebCall(() -> submitSuggestions(suggestionsData));
    }

    /**
     * Returns true only when the call succeeds. Status 408 or 5xx and connection failures throw
     * for a retry, while a rejected call, a mapping error or any other failure dequeues the item
     * and returns false.
     */
    private boolean performWebCall(WebServiceCaller webServiceCaller) throws RetryUploadsLaterException {
        try {
            webServiceCaller.makeWebServiceCall();
            workQueue.dequeue();
            return true;
        } catch (HttpResponseException e) {
            if (e.getStatusCode() >= 500 || e.getStatusCode() == 408) {
                // A remote server error occurred -- hold on to the request and retry later
                Logger.error(e, "Server having problems. Retrying later.", new Object[0]);
                throw new RetryUploadsLaterException(ErrorType.SERVER_ERROR);
            } else {
                // The request has been rejected -- do not hold on to the request
                Logger.warn(e, "Server rejected web service call, removing it from the work queue.");
                workQueue.dequeue();
                return false;
            }
        } catch (IOException e) {
            if (isMappingError(e)) {
                workQueue.dequeue();
            } else if (e instanceof ConnectException){
                throw new RetryUploadsLaterException(ErrorType.SERVER_ERROR);
            } else {
                throw new RetryUploadsLaterException(ErrorType.CONNECTION_ERROR);
            }
        } catch (OutOfMemoryError e) {
            CrashHandler.install();
            throw new RetryUploadsLaterException(ErrorType.OUT_OF_MEMORY);
        } catch (Throwable t) {
            workQueue.dequeue();
            Logger.warn(t, "Unable to make web service call.", new Object[0]);
        }
        return false;
    }

    private void showUploadingNotification(int totalCount, int completedCount) {
        // A notification needs a content intent, and this one wraps an empty Intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);

        // The plural form follows totalCount, and the item being sent is shown one-based: with
        // completedCount 1 and totalCount 3, the text gets "2" and "3".
        String upProgressContent = getResources().getQuantityString(R.plurals.notify_uploading_content,
                totalCount, Integer.toString(completedCount + 1), Integer.toString(totalCount));
        String ticker = getResources().getQuantityString(R.plurals.notify_uploading_ticker, totalCount,
                Integer.toString(completedCount + 1), Integer.toString(totalCount));

        Notification.Builder builder = new Notification.Builder(this)
            .setSmallIcon(R.drawable.ic_stat_notify_path)
            .setTicker(ticker)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(getString(R.string.notify_uploading_title))
            .setContentText(upProgressContent)
            .setContentIntent(pendingIntent);

        if (SdkVersion.isSdkAtLeast(21)) {
            builder.setColor(getResources().getColor(R.color.path_red));
        }

        // Notification.Builder.build exists from Jelly Bean on; older SDK levels use
        // getNotification.
        Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
            builder.build() : builder.getNotification();

        // Foreground id 1234 is separate from errorNotificationId, so the progress and error
        // notifications do not replace each other.
        startForeground(1234, notification);

        // This cancels errorNotificationId, which clears an earlier upload error when a new moment
        // upload starts.
        cancelUploadingNotification();
    }

    public void showErrorNotification() {
        Notification.Builder builder = new Notification.Builder(this)
            .setSmallIcon(R.drawable.ic_stat_notify_path)
            .setTicker(getString(R.string.error_notification_upload_ticker))
            .setWhen(System.currentTimeMillis())
            .setContentTitle(getString(R.string.error_notification_upload_title))
            .setContentText(getString(R.string.error_notification_upload_content))
            .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0));

        if (SdkVersion.isSdkAtLeast(21)) {
            builder.setColor(getResources().getColor(R.color.path_red));
        }

        Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
            builder.build() : builder.getNotification();
        // FLAG_AUTO_CANCEL removes the error notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        App.getNotificationManager().notify(errorNotificationId, notification);
    }

    public void cancelUploadingNotification() {
        App.getNotificationManager().cancel(errorNotificationId);
    }

/**
 * Carries the reason a queued item should be kept and retried; processQueue reads it to choose
 * between an alarm, a restart or another attempt.
 */
static class RetryUploadsLaterException extends Exception {

    private ErrorType connectionError;

    public RetryUploadsLaterException(ErrorType errorType) {
        this.connectionError = errorType;
    }

    public ErrorType getErrorType() {
        return connectionError;
    }


enum ErrorType {
    /**
     * processQueue handles each of the three values differently, and only SERVER_ERROR is passed
     * to retryHead as a hard failure.
     */
    CONNECTION_ERROR, SERVER_ERROR, OUT_OF_MEMORY
}
}

    /**
     * Queues a sleep or awake moment: the item records the location when the intent is built.
     */
    public static Intent putSleepMoment(Intent intent, boolean isSleeping) {
        // processSleepMoment completes the resulting item at once and marks the pass as having
        // posted a photo moment with a permalink.
        return new IntentBuilder(intent).withTypedExtra(new PersistentWorkQueue.WorkItem.SleepMoment(isSleeping)).getIntent();
    }
}
