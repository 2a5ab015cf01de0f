/*
 * Routes each launch of this entry activity. From the session state and the incoming intent, it
 * decides whether to log out, run the sign-up flow, pass a shared photo, video or text to the
 * composer, open an internal URI, or go to the main screen. onCreate first rejects narrow screens
 * unless the user has accepted them, then posts LaunchRunnable, which does the routing once the
 * activity is active. Sign-up steps chain through PostNuxTask, InitCountryTask and
 * FriendCountTask. Screens they start report back through onActivityResult and handleResultCode,
 * which pick the next step from the request and result codes.
 */
package com.path.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.path.R;
import com.path.KirbyWebServiceClient;
import com.path.session.SessionReset;
import com.path.activities.composers.ShareMomentActivity;
import com.path.base.App;
import com.path.base.Environment;
import com.path.base.GcmUtils;
import com.path.base.LogoutManager;
import com.path.base.MessagingSetup;
import com.path.base.UserSession;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.composers.ComposeBookFragment;
import com.path.base.activities.composers.ComposeMediaActivity;
import com.path.base.activities.composers.ComposeMovieFragment;
import com.path.base.activities.composers.ComposePlaceMapActivity;
import com.path.base.activities.composers.ComposeTvFragment;
import com.path.base.controllers.NuxFlowController;
import com.path.base.controllers.SettingsController;
import com.path.base.controllers.StickerController;
import com.path.base.tasks.ActivityBoundTask;
import com.path.base.tasks.GetSupportedFeaturesPrefetcher;
import com.path.base.tasks.SimpleActivityTask;
import com.path.base.dialog.DialogHelper;
import com.path.base.jobs.application.SendNetworkToServerJob;
import com.path.base.util.ActivityHelper;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.CameraController;
import com.path.base.util.ContentUriUtils;
import com.path.base.util.ImageRequestBuilder;
import com.path.base.util.TaskHelper;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.common.util.FileUtils2;
import com.path.common.util.IntentBuilder;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.controllers.KirbyNuxTutorialController;
import com.path.gcm.GcmNotifier;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.DebugUri;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.internaluri.providers.composer.ComposeBirthUri;
import com.path.internaluri.providers.composer.ComposeMusicUri;
import com.path.internaluri.providers.composer.ComposersInternalUriProvider;
import com.path.internaluri.providers.moments.CommentUri;
import com.path.internaluri.providers.talk.ConversationUri;
import com.path.jobs.FetchSentencesJob;
import com.path.jobs.NormalJobManager;
import com.path.talk.jobs.messaging.CountUnreadMessagesJob;
import com.path.prefs.PostingPrefs;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Nudge;
import com.path.server.path.request.MomentData;
import com.path.services.DaemonService;
import com.path.talk.jobs.contacts.FetchContactsJob;
import com.path.util.EventManager;
import com.path.util.SessionHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

/**
 * restarted is written only by onRestart and gotActivityResult only by onActivityResult, and only
 * onResume reads them. Together they tell a return from a started screen that produced a result
 * apart from one that did not.
 */
public class KirbyEntryPointActivity extends BaseActivity {

    /**
     * Activity responsible for:
     * 1. Launching a corresponding activity (depending on the intent passed to this activity
     * 2. Performing failsafes for unsupported screen resolutions
     */

    private boolean restarted = false, gotActivityResult = false;

    /**
     * When true, each routed launch marks the friends step pending and sign-up in progress, and
     * checkHasFriends reports no friends, so the friends step always runs.
     */
    public static final boolean debugMode = false;
    /**
     * When true, each routed launch marks the splash step pending before the session checks run.
     */
    private static final boolean debugReset = false;
    // This launcher runs sign-up through NuxFlowController, not the older step-by-step activities.
    public static final boolean legacyNuxFlow = false;

    /**
     * Picks what InitCountryTask does when it finishes. SPLASH always starts the splash screen,
     * and CARD starts verification only when the session asks for it and no phone number was
     * fetched. PostNuxTask maps its SPLASH type to SPLASH and its VERIFICATION type to CARD.
     */
    public enum VerificationEntryPoint {
        SPLASH, CARD
    }

    /**
     * Builds an intent that makes LaunchRunnable log out instead of routing. runLogoutTask prefers
     * the token extra over the session's own token, so a caller can log out a given token.
     */
    public static Intent createLogoutIntent(Context context, String passedToken){
        IntentBuilder b = new IntentBuilder(context, KirbyEntryPointActivity.class);
        b.withExtra("for_logout", true);
        b.withExtra("token", passedToken);
        return b.getIntent();
    }

    public static Intent createNotificationIntent(Context context, String uri, UriType uriType, GcmNotifier.NotificationType notificationType) {
        // Same as createViewIntent, with the fromSimpleNotification flag added.
        Intent intent = createViewIntent(context, uri, uriType, notificationType);
        intent.putExtra("fromSimpleNotification", true);
        return intent;
    }

    /**
     * With a URI, builds a VIEW intent that starts a new task and clears activities above this
     * one. Without one, it builds a plain launcher intent. uriType.toString() runs
     * unconditionally, so uriType must not be null. LaunchRunnable reads it back to allow LOCAL
     * app-screen URIs for users who are not logged in.
     */
    public static Intent createViewIntent(Context context, String uri, UriType uriType, GcmNotifier.NotificationType notificationType){
        IntentBuilder b = new IntentBuilder(context, KirbyEntryPointActivity.class);
        if (uri != null){
            b.withAction(Intent.ACTION_VIEW);
            b.withData(Uri.parse(uri));
            b.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            b.withAction(Intent.ACTION_MAIN);
            b.withCategory(Intent.CATEGORY_LAUNCHER);
        }
        if (notificationType != null) {
            // The notification type's value is stored under the activity extra; without a type no
            // extra is added.
            b.withExtra("activity", notificationType.getValue());
        }
        b.withExtra("uri_type", uriType.toString());
        return b.getIntent();
    }

    /**
     * Marks where a view URI came from. Only LOCAL is checked, in the not-logged-in branch of
     * LaunchRunnable, where it permits opening a few app screens.
     */
    public enum UriType {
        SERVER,
        LOCAL
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routing runs only on a fresh start; when the activity is recreated with saved state,
        // neither the screen check nor the launch runs again.
        if (savedInstanceState == null){

            // The shorter side is the portrait width, so orientation does not matter. A 320x240
            // landscape screen gives 240 and is rejected, while 800x480 gives 480 and passes.
            int widthPixels = Math.min(BaseViewUtils.getScreenWidth(this), BaseViewUtils.getScreenHeight(this));
            Logger.debug("Device screen width in portrait mode = %d", widthPixels);
            boolean notSupported = widthPixels < 320;  // Not supported if the width in portrait mode is less than 320

            // Users who already accepted an unsupported screen skip the warning and launch
            // normally.
            if (notSupported && !UserSession.getInstance().hasAcceptedUnsupportedScreenSize()){
                String message = "Device screen size is not supported: " + BaseViewUtils.getScreenWidth(this) + "x" + BaseViewUtils.getScreenHeight(this);
                Logger.warn(message);
                ErrorReporting.report(message);

                setContentView(R.layout.splash_screen);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.error_screen_size_title);
                builder.setMessage(R.string.error_screen_size_message);
                // The one-element array gives the click listener and the dismiss listener one
                // shared, mutable boolean, since they are separate objects built here.
                final boolean[] flag = new boolean[1];
                builder.setPositiveButton(R.string.error_screen_size_button, new UnsupportedScreenClickListener(this, flag));
                Dialog dialog = builder.create();
                dialog.setOnDismissListener(new UnsupportedScreenDismissListener(this, flag));
                // The launch is not posted in this branch; what happens next is left to the two
                // listeners.
                DialogHelper.showSafely(dialog);
            } else {
                // Posting defers routing until after onCreate returns. LaunchRunnable then checks
                // that the activity is still alive and active before acting.
                App.getInstance().post(new LaunchRunnable(this));
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Set only when the activity comes back from being stopped, which is the case onResume
        // checks for a missing result.
        restarted = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (restarted) {
            // If a started screen closed without reporting, this routing screen would otherwise
            // stay on top, so it is finished. gotActivityResult is never cleared, so one earlier
            // result keeps later returns open as well.
            if (!gotActivityResult && !isFinishing()) {
                Logger.warn("Returned to root activity without a result. Finishing ...");
                finish();
            }
        }
    }

    /**
     * Returns null on success and a user-visible error message otherwise, and fills momentData
     * only on success. When isMasterActivity is true, the source is first copied into a new cache
     * file, and the moment points at that file's URI rather than the caller's. No file, a failed
     * copy or a blank returned path all return the library-load error.
     */
    private String fillPhotoMoment(MomentData momentData, Uri sourceUri, String overlayId, Collection<StickerController.StickerSerializableInfo> stickers, boolean isMasterActivity, MomentData.MediaSource mediaSource) {
        if (isMasterActivity) {
            File uploadFile = createTempUploadFile(sourceUri);
            if (uploadFile == null) {
                return getString(R.string.camera_error_could_load_from_library);
            }
            Uri localImageUri;
            try {
                String newFileLocation = FileUtils2.copyUriToPath(this, sourceUri, uploadFile.getAbsolutePath());
                // A blank path from the copy counts as failure and takes the same catch path as an
                // IO error.
                if (StringUtils.isBlank(newFileLocation)) {
                    throw new IOException("could not copy file");
                }
                localImageUri = Uri.fromFile(uploadFile);
            } catch (IOException e) {
                return getString(R.string.camera_error_could_load_from_library);
            }
            sourceUri = localImageUri;
        }
        momentData.setMomentType(Moment.MomentType.photo);
        momentData.localImageUri = sourceUri.toString();
        momentData.mediaSource = mediaSource;
        momentData.filterName = overlayId;
        momentData.setStickersUsed(stickers);
        return null;
    }

    /**
     * Fills a photo moment and, only when that worked, opens the share composer and finishes. The
     * error string is returned so callers can show it. LaunchRunnable passes true for shared
     * images; the library-pick result passes false and uses the returned URI as is.
     */
    String sharePhotoMoment(Uri sourceUri, String overlayId, Collection<StickerController.StickerSerializableInfo> stickers, boolean isMasterActivity, MomentData.MediaSource mediaSource) {
        MomentData momentData = new MomentData();

        String result = fillPhotoMoment(momentData, sourceUri, overlayId, stickers, isMasterActivity, mediaSource);
        if (result == null) {
            startActivity(ShareMomentActivity.createIntent(this, momentData));
            finish();
        }
        return result;
    }

    /**
     * Unlike the photo path, the video URI is used as given with no copy. The method always opens
     * the composer, finishes, and returns null.
     */
    final String shareVideoMoment(Uri sourceUri, String overlayId, MomentData.MediaSource mediaSource) {
        MomentData momentData = new MomentData();
        momentData.setMomentType(Moment.MomentType.video);
        momentData.localVideoUri = sourceUri.toString();
        momentData.mediaSource = mediaSource;
        momentData.filterName = overlayId;

        startActivity(ShareMomentActivity.createIntent(this, momentData));
        finish();
        return null;
    }

    private File createTempUploadFile(Uri sourceUri) {

        // select file extension from the mime type of the incoming file
        final String mimeType = StringUtils.defaultIfBlank(ContentUriUtils.getMimeType(this, sourceUri), "image/*");
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        extension = StringUtils.defaultIfBlank(extension, "jpg");

        // The external cache is preferred; the internal cache is used when the external one is
        // absent or its directory does not exist.
        File dir = getExternalCacheDir();
        if (dir == null || !dir.exists()) {
            dir = getCacheDir();
        }
        return new File(dir, "tmp_upload_" + System.currentTimeMillis() + "." + extension);
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        gotActivityResult = true;
        super.onActivityResult(i, i1, intent);
        switch (i){
            case 1:
                // Request 1 results are handed to CameraController with a listener bound to this
                // activity.
                CameraController.resetPreferences().handleActivityResult(i1, intent, new CameraResultListener(this));
                break;
            case 2:
                CameraController.resetPreferences().handleCameraResult(CameraController.ActionType.PHOTO, i1, intent, new PhotoResultListener(this));
                break;
            case 3:
                // Request 3 shares the returned image without copying it, tagged as coming from
                // the library.
                if (i1 == Activity.RESULT_OK){
                    sharePhotoMoment(intent.getData(), null, null, false, MomentData.MediaSource.LIBRARY);
                }
                break;
            case 4:
                // Request 4 covers composer screens started by LaunchRunnable. Once they return,
                // pending navigation continues or the activity finishes.
                if (getHelper().hasPendingNavigation())
                    getHelper().resumePendingNavigation();
                else
                    finish();
                break;
            case 5:
            case 11:
            case 12:
            case 13:
                // Requests 5, 11, 12 and 13 are sign-up steps whose next move depends on the
                // result code. Request 12 also decides whether startNuxFlow resets the session.
                handleResultCode(i, i1);
                break;
            case 6:
                // Request 6 is the friends step started by PostNuxTask. Success refreshes the
                // session and opens the main screen with true; anything else just finishes.
                if (i1 == RESULT_OK) {
                    SessionHelper.refreshSession(this);
                    startActivity(EntryPointFragment.newIntent(this, true));
                    finish();
                } else {
                    finish();
                }
                break;
            case 14:
                // Request 14 is verification started by InitCountryTask for CARD. Success restarts
                // sign-up with a session reset, and other results leave the activity open.
                if (i1 == RESULT_OK) {
                    startNuxFlow(true);
                }
                break;
            case 1248792:
                finish();
                break;
        }

    }

    /**
     * Maps a sign-up step's result to the next step. Result 2 resets the session only for request
     * 12: request 5 with result 2 calls startNuxFlow(false), while request 12 with result 2 calls
     * startNuxFlow(true). Unlisted result codes, including RESULT_CANCELED, finish the activity.
     */
    private void handleResultCode(int requestCode, int resultCode){
        switch(resultCode){
            case Activity.RESULT_OK:
                // RESULT_OK shows the splash step again under request 5, so its result comes back
                // here.
                startNuxController();
                break;
            case 2:
                startNuxFlow(requestCode == 12);
                break;
            case 3:
                openEntryPoint();
                break;
            case 5:
                startNuxFlow(true);
                break;
            case 6:
                runLogoutTask(false);
                break;
            case 7:
                new PostNuxTask(this, NuxFlowController.PostNuxType.VERIFICATION).execute();
                break;
            case 9:
                new PostNuxTask(this, NuxFlowController.PostNuxType.SPLASH).execute();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Clears a pending splash step, optionally resets the session and marks sign-up in progress.
     * It then lets FriendCountTask choose between the friends step and the main screen.
     */
    private void startNuxFlow(boolean resetSession) {
        if (UserSession.getInstance().isSplashNuxPending()) {
            UserSession.getInstance().setSplashNuxPending(false);
        }
        if (resetSession) {
            SessionReset.reset();
        }
        UserSession.getInstance().setInNux(true);
        new FriendCountTask(this).execute();
    }

    /**
     * Leaves sign-up for the main screen; clearing the pending splash flag keeps the next launch
     * from starting the splash step again.
     */
    private void openEntryPoint() {
        if (UserSession.getInstance().isSplashNuxPending()) {
            UserSession.getInstance().setSplashNuxPending(false);
        }
        startActivity(EntryPointFragment.newIntent(this, false));
        finish();
    }
    /**
     * Helper method to decide which nux flow to launch
     */
    final void startNuxController() {
        // The 5 is the request code, so this screen's result returns through handleResultCode.
        NuxFlowController.getInstance().showSplash(this, 5);
    }

    private void runLogoutTask(boolean needTyping) {
        // A token passed by createLogoutIntent wins over the session's token.
        String token = getIntent().hasExtra("token") ? getIntent().getStringExtra("token") : UserSession.getInstance().getToken();
        // A progress message is shown only when needTyping is true, which LaunchRunnable passes
        // for explicit logout intents.
        new LogoutTask(this, this, needTyping ? getString(R.string.logout_progress) : null, false, token, false).execute();
    }

    /**
     * Does the routing after onCreate. It holds the activity weakly so the posted runnable does
     * not keep a destroyed activity alive, and it gives up when the activity is gone, finishing,
     * or its helper is not active.
     */
    static class LaunchRunnable implements Runnable {
        private WeakReference<KirbyEntryPointActivity> activityRef;
        LaunchRunnable(KirbyEntryPointActivity activity) {
            activityRef = new WeakReference<KirbyEntryPointActivity>(activity);
        }

        @Override
        public void run() {
            final KirbyEntryPointActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ActivityHelper helper = ActivityHelper.getHelper((Context) activity);
            if (helper == null || !helper.isActive()){
                return;
            }

            UserSession session = UserSession.getInstance();
            NormalJobManager jobManager = NormalJobManager.getInstance();
            CameraController cameraController = CameraController.resetPreferences();
            AnalyticsReporter reporter = AnalyticsReporter.getInstance();
            Intent intent = activity.getIntent();
            // A logout intent, or a logout already in progress, skips all routing and goes
            // straight to the logout task.
            boolean needLogout = intent.getBooleanExtra("for_logout", false);
            if (!needLogout && !LogoutManager.getInstance().isLoggingOut()){
                // finished afterwards unless a composer was started for a result or the user is not logged in
                boolean keepOpen = true;
                if (session.isLoggedIn()){
                    GcmUtils.registerGcmIfAvailable();
                }
                EventManager.refreshCurrentEvent(activity);
                // True when the launch did not come from recent-apps history. A history launch
                // ignores any URI and goes straight to the main screen, so an old notification URI
                // is not replayed.
                boolean unknownLaunch = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0;

                // Queued on every routed launch, logged in or not.
                jobManager.addJob(new SendNetworkToServerJob());

                if (debugMode) {
                    session.setFriendsNuxPending(true);
                    session.setInNux(true);
                    session.setNuxCompleted(false);
                }
                if (debugReset) {
                    session.setSplashNuxPending(true);
                }
                // On the logged-in path, messaging and background jobs start first. Pending
                // sign-up steps, shared content and URIs are then handled in that order, and each
                // earlier case returns before the later ones.
                if (session.isLoggedIn()){
                    if (session.shouldRunNux()){
                        session.setInNux(true);
                    }
                    MessagingSetup.setup();

                    jobManager.addJob(new CountUnreadMessagesJob());
                    jobManager.addJob(new FetchContactsJob(true, false));
                    jobManager.addJob(new FetchSentencesJob());
                    // A pending splash step wins over shared content and URIs, and the activity
                    // stays open for PostNuxTask to route.
                    if (session.isSplashNuxPending()) {
                        new PostNuxTask(activity, NuxFlowController.PostNuxType.SPLASH).execute();
                        return;
                    } else if (session.isFriendsNuxPending()) {
                        helper.markLaunched();
                        session.setSplashNuxPending(false);
                        session.setInNux(true);
                        new FriendCountTask(activity).execute();
                        PerfAnalyzer.markAppInitialized();
                        return;
                    } else {
                        // begin nux prefetching
                        GetSupportedFeaturesPrefetcher.getInstance().reset().prefetch();
                    }

                    // Launches flagged _daemon come from a reminder. The reminder type, derived
                    // from the intent action, resets that reminder's dismiss count; other types
                    // are ignored.
                    if (intent.getBooleanExtra("_daemon", false)){
                        switch (DaemonService.ReminderType.fromAction(intent.getAction())){
                            case PHOTO:
                                PostingPrefs.getInstance().clearPhotosDismissCount();
                                break;
                            case MUSIC:
                                PostingPrefs.getInstance().clearMusicDismissCount();
                                break;
                        }
                    }

                    // Shared content is routed by MIME prefix: image and video need an
                    // EXTRA_STREAM, text needs nothing, and anything else is rejected with a
                    // toast. Every branch returns afterwards, so the activity closes only where a
                    // branch finishes it.
                    if (Intent.ACTION_SEND.equals(intent.getAction())) {
                        String type = intent.getType();
                        if (type.startsWith("image") && intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
                            // launchCameraOrEditor returning false means the camera flow could not take
                            // the image. The photo is then shared directly, with this activity
                            // acting as the owner of the copied file.
                            if (!cameraController.launchCameraOrEditor(new ImageRequestBuilder(activity, null, null, Integer.valueOf(1), true)
                                    .setFlagTwo(false)
                                    .setThumbnailUri(Uri.parse(intent.getParcelableExtra(Intent.EXTRA_STREAM).toString())), null
                            )) {
                                // The image is copied and shared directly. On failure the toast
                                // shows why and the activity finishes; on success sharePhotoMoment
                                // has already finished it.
                                String error = activity.sharePhotoMoment(Uri.parse(intent.getParcelableExtra(Intent.EXTRA_STREAM).toString()), null, null, true, MomentData.MediaSource.EXTERNAL_APP);
                                if (StringUtils.isNotBlank(error)) {
                                    helper.showToast(error);
                                    activity.finish();
                                }
                            }

                            // The custom_intent property records whether the share came through a
                            // _daemon launch.
                            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.AppDidOpenWithSharePhotoIntent,
                                    "custom_intent", Boolean.valueOf(intent.getBooleanExtra("_daemon", false)));
                        } else if (type.startsWith("video") && intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
                            // Videos have no direct fallback: if the camera flow cannot take the
                            // video, the user sees an error and the activity closes.
                            if (!cameraController.launchCameraOrEditor(new ImageRequestBuilder(activity, null, null, Integer.valueOf(1), true)
                                    .setFlagTwo(true)
                                    .setFullUri(Uri.parse(intent.getParcelableExtra(Intent.EXTRA_STREAM).toString())), null
                            )) {
                                helper.showToast(activity.getString(R.string.camera_error_could_load_video_from_library));
                                activity.finish();
                            }

                            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.AppDidOpenWithShareVideoIntent,
                                    "custom_intent", Boolean.valueOf(intent.getBooleanExtra("_daemon", false)));
                        } else if (type.startsWith("text")) {
                            // Builds a thought from subject and text joined by a blank line.
                            // Subject "Hi" and text "link" give "Hi\n\nlink"; with only text it is
                            // just "link", and with neither the thought is empty.
                            MomentData momentData = new MomentData();

                            StringBuilder thoughtBuilder = new StringBuilder();
                            String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                            boolean added = false;
                            if (!TextUtils.isEmpty(subject)) {
                                thoughtBuilder.append(subject);
                                added = true;
                            }
                            if (!TextUtils.isEmpty(text)) {
                                if (added) {
                                    thoughtBuilder.append("\n\n");
                                }
                                thoughtBuilder.append(text);
                            }

                            momentData.setMomentType(Moment.MomentType.thought);
                            momentData.thought = thoughtBuilder.toString();
                            // Request 4 returns to onActivityResult, which resumes pending
                            // navigation or finishes.
                            activity.startActivityForResult(ShareMomentActivity.createIntent(activity, momentData, true), 4);

                            helper.setWaitingForResult(true);
                        } else {
                            helper.showToast(activity.getString(R.string.error_unsupported_file_type));
                            activity.finish();
                        }
                        PerfAnalyzer.markAppInitialized();
                        return;
                    }
                    // Intents without a parseable internal URI, and history launches, open the
                    // main screen and then finish.
                    InternalUriProvider internalUri = InternalUri.parse(intent.getData());
                    if (internalUri == null || !unknownLaunch) {
                        helper.markLaunched();
                        activity.startActivity(EntryPointFragment.newIntent(activity, false));
                        PerfAnalyzer.markAppInitialized();
                        keepOpen = false;
                    } else {
                        GcmNotifier.NotificationType notificationType = GcmNotifier.NotificationType.fromIntent(intent);
                        // Nudge taps are reported only when the notification type is NUDGED, and
                        // comment URIs count as thought nudges.
                        boolean opened = false, shouldSendAnalytics = notificationType == GcmNotifier.NotificationType.NUDGED;

                        if (InternalUri.safeConvert(internalUri, CommentUri.class) != null && shouldSendAnalytics)
                            reporter.trackNudgeTap(Nudge.NudgeType.thought, "push_notification");

                        ComposersInternalUriProvider composersUri = InternalUri.safeConvert(internalUri, ComposersInternalUriProvider.class);
                        // Composer URIs open the matching composer for a result. opened stays true
                        // only where a screen was started, so a birth-thought URI or an unlisted
                        // composer type falls back to opening the URI itself.
                        if (composersUri != null) {
                            opened = true;
                            switch (composersUri.getComposerType()) {
                                case PHOTO:
                                    if (shouldSendAnalytics)
                                        reporter.trackNudgeTap(Nudge.NudgeType.photo, "push_notification");
                                    // The photo composer goes through the camera-or-picker flow,
                                    // whose result comes back to onActivityResult.
                                    cameraController.launchCameraOrPicker(
                                            new ImageRequestBuilder(activity, Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(1), true)
                                            .setUrl(activity.getString(R.string.post_photo_dialog_title)), null
                                    );
                                    helper.setWaitingForResult(true);
                                    break;
                                case MUSIC:
                                    if (shouldSendAnalytics)
                                        reporter.trackNudgeTap(Nudge.NudgeType.music, "push_notification");
                                    ComposeMusicUri composeMusicUri = (ComposeMusicUri) composersUri;
                                    activity.startActivityForResult(ComposeMediaActivity.createSearchIntent(activity, composeMusicUri.getTitle(), composeMusicUri.getArtist()), 4);
                                    break;
                                case MOVIE:
                                    activity.startActivityForResult(ComposeMediaActivity.createIntent(activity, ComposeMovieFragment.class), 4);
                                    break;
                                case TV:
                                    activity.startActivityForResult(ComposeMediaActivity.createIntent(activity, ComposeTvFragment.class), 4);
                                    break;
                                case BOOK:
                                    activity.startActivityForResult(ComposeMediaActivity.createIntent(activity, ComposeBookFragment.class), 4);
                                    break;
                                case THOUGHT:
                                    if (shouldSendAnalytics)
                                        reporter.trackNudgeTap(Nudge.NudgeType.thought, "push_notification");
                                    if (!(composersUri instanceof ComposeBirthUri)) {
                                        // Any other thought URI opens the share composer inside
                                        // MainActivity.
                                        activity.startActivityForResult(MainActivity.createIntent(activity, ShareMomentActivity.class), 4);
                                    } else {
                                        opened = false;
                                    }
                                    break;
                                case PLACE:
                                    if (shouldSendAnalytics)
                                        reporter.trackNudgeTap(Nudge.NudgeType.place, "push_notification");
                                    activity.startActivityForResult(MainActivity.createIntent(activity, ComposePlaceMapActivity.class), 4);
                                    helper.setWaitingForResult(true);
                                    break;
                                default:
                                    opened = false;
                                    break;
                            }
                        }
                        if (InternalUri.safeConvert(internalUri, ConversationUri.class) != null)
                            reporter.track(AnalyticsReporter.Event.MessageNotificationTapped);
                        // Anything no composer handled, conversation URIs included, is opened
                        // through the helper.
                        if (!opened) {
                            helper.openUri(internalUri, true);
                        }
                        PerfAnalyzer.markAppInitialized();
                        // The activity stays open only while a composer was started for a result,
                        // so onActivityResult can close it later; otherwise it finishes below.
                        keepOpen = opened;
                    }
                } else {
                    // user has not logged in to this account, so can only handle the remaining uri types:
                    if (Intent.ACTION_SEND.equals(intent.getAction())) {
                        // spit a message of error
                        helper.showToast(activity.getString(R.string.error_not_logged_in_dialog));
                        // Shares need a session, so they are refused here rather than kept.
                        activity.finish();
                        return;
                    } else if (intent.getExtras() != null && UriType.LOCAL.toString().equals(intent.getExtras().getString("uri_type"))) {
                        // Only intents built by createViewIntent with LOCAL get here. Of those,
                        // only the welcome, sign-up form and settings screens open; other screen
                        // types do nothing and the activity stays open.
                        PerfAnalyzer.markAppInitialized();
                        LaunchAppScreenUri uri = InternalUri.safeParse(intent.getData(), LaunchAppScreenUri.class);
                        if (uri != null && uri.getAppScreenType() != null) {
                            switch (uri.getAppScreenType()) {
                                case WELCOME_SCREEN:
                                case SIGNUP_FORM:
                                case SETTINGS:
                                    // forward to the corresponding activity
                                    helper.openUri(uri, false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // pull the DebugUri data
                        DebugUri debugUri = Environment.isDebug() ? InternalUri.safeParse(intent.getData(), DebugUri.class) : null;
                        // Debug URIs are parsed only in debug builds. In other builds they fall
                        // through to logout, as does any intent that matches nothing.
                        if (debugUri != null) {
                            // forward to the corresponding activity
                            helper.openUri(debugUri, false);
                        } else {
                            // nothing is found to handle, log out the user
                            activity.runLogoutTask(false);
                        }
                    }
                }
                // keepOpen starts true and is cleared only on the main-screen path or when no
                // composer opened. The not-logged-in branches that do not return therefore leave
                // the activity open.
                if (!keepOpen) {
                    activity.finish();
                }
            } else {
                // needLogout doubles as needTyping, so only explicit logout intents show the
                // progress message.
                activity.runLogoutTask(needLogout);
            }
        }
    }

    /**
     * Checks whether the user has any friends, then picks the friends step or the main screen.
     * onResult flags the friends step only when the answer is false. onFailure only logs, leaving
     * needsFriendsNux false, so onDone then takes the main-screen path.
     */
    private static class FriendCountTask extends SimpleActivityTask<Boolean> {
        boolean needsFriendsNux = false;
        public FriendCountTask(KirbyEntryPointActivity activity) {
            super(activity);
        }

        @Override
        public Boolean call() {
            return checkHasFriends();
        }

        @Override
        protected void onResult(Boolean hasFriends) {
            if (!hasFriends) {
                needsFriendsNux = true;
            }
        }

        @Override
        protected void onFailure(Throwable error) {
            Logger.error(error, "Could not collect Friend count for nux");
        }

        /**
         * The debug flag forces "no friends" to exercise the friends nux. Otherwise at least one id
         * in the fetched friend list is required.
         */
        public Boolean checkHasFriends() {
            // With debugMode off, having one or more user ids in the server's friend list means
            // the user has friends.
            return debugMode ? false : App.get(KirbyWebServiceClient.class).getFriends().userIds.size() > 0;
        }

        @Override
        protected void onDone() {
            super.onDone();
            // The activity may be gone by the time the task is done; in that case nothing follows.
            Activity activity = getActivity();
            if (activity != null) {
                if (needsFriendsNux) {
                    new PostNuxTask((KirbyEntryPointActivity) activity, NuxFlowController.PostNuxType.FRIENDS).execute();
                } else {
                    // reset all nux related data if we dont need to launch nux for the user's friends
                    KirbyNuxTutorialController.getInstance().dismissTutorial(null);
                    // Clearing these flags ends sign-up, so the next launch goes straight to
                    // routing instead of resuming a pending step.
                    UserSession.getInstance().setSplashNuxPending(false);
                    UserSession.getInstance().setInNux(false);
                    UserSession.getInstance().setFriendsNuxPending(false);
                    ((KirbyEntryPointActivity) activity).openEntryPoint();
                }
            }
        }
    }

    /**
     * Loads the user's settings to read the phone number, then starts the next verification step
     * for its VerificationEntryPoint.
     */
    private static class InitCountryTask extends ActivityBoundTask<String> {
        VerificationEntryPoint entryPoint;

        public InitCountryTask(KirbyEntryPointActivity activity, VerificationEntryPoint type) {
            super(activity, null, true);
            entryPoint = type;
        }

        @Override
        public String call () {
            return fetchUserPhone();
        }

        String userPhone = null;
        public String fetchUserPhone(){
            TaskHelper.setServerCallType(1);
            return SettingsController.getInstance().fetchSettings(true).user_phone;
        }

        @Override
        public void onFinished() {
            super.onFinished();
            // SPLASH always starts the splash screen under request 13. CARD starts verification
            // under request 14 only when the session wants it and userPhone is null or empty;
            // otherwise it restarts sign-up with a session reset. userPhone stays null unless
            // onSuccess ran, so a failed fetch counts as no phone.
            switch (entryPoint) {
                case SPLASH:
                    NuxFlowController.getInstance().startPostNux(getActivity(), 13, NuxFlowController.PostNuxType.SPLASH);
                    break;
                case CARD:
                    if (UserSession.getInstance().shouldRunNuxUserVerification() && (userPhone == null || userPhone.length() == 0)){
                        NuxFlowController.getInstance().startPostNux(getActivity(), 14, NuxFlowController.PostNuxType.VERIFICATION);
                    } else {
                        UserSession.getInstance().setSplashNuxPending(false);
                        if (getActivity() != null) {
                            ((KirbyEntryPointActivity) getActivity()).startNuxFlow(true);
                        }
                    }
                    break;
            }
        }

        /**
         * Passes the result to the base class before keeping it for onFinished.
         */
        public void setUserPhone(String result) {
            super.onSuccess(result);
            userPhone = result;
        }

        @Override
        public void onSuccess(String result) {
            this.setUserPhone(result);
        }

        @Override
        public void execute() {
            super.execute();
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            Logger.error(throwable, "init default country failed");
        }
    }

    /**
     * Gets the supported features, then starts the step for its PostNuxType. FRIENDS starts the
     * friends screen under request 6, while SPLASH and VERIFICATION run InitCountryTask. Without
     * features the activity finishes.
     */
    private static class PostNuxTask extends ActivityBoundTask<Features> {
        NuxFlowController.PostNuxType nuxType;
        private Features features;

        public PostNuxTask(KirbyEntryPointActivity activity, NuxFlowController.PostNuxType type) {
            super(activity, null, true);
            nuxType = type;
        }

        public Features fetchFeatures(){
            // Pending sign-up analytics events are set up before the features request.
            AnalyticsReporter.getInstance().initPendingNuxEvents();
            return GetSupportedFeaturesPrefetcher.getInstance().fetchSupportedFeatures();
        }

        @Override
        public void onSuccess(Features features) {
            setFeatures(features);
        }

        public void setFeatures(Features features) {
            this.features = features;
            // Storing the result in the prefetcher lets later PostNuxTasks skip the server call
            // through execute.
            GetSupportedFeaturesPrefetcher.getInstance().setResult(features);
        }

        @Override
        public Features call() {
            return fetchFeatures();
        }

        @Override
        public void onError(Throwable error) {
            super.onError(error);
        }

        @Override
        public void onFinished() {
            super.onFinished();
            // features is still null if onSuccess did not run, which makes handleFeatures finish
            // the activity.
            handleFeatures(getActivity(), features);
        }

        @Override
        public void execute() {
            // Features already cached in GetSupportedFeaturesPrefetcher are used right away, with no server call. If
            // the activity is already gone, nothing runs at all.
            Activity activity = getActivity();
            if (activity != null) {
                Features features = (Features) GetSupportedFeaturesPrefetcher.getInstance().getResult();
                if (features != null) {
                    handleFeatures(activity, features);
                } else {
                    super.execute();
                }
            }
        }

        // Helper method for sending user to the correct place, based on the result of the server call
        private void handleFeatures(Activity activity, Features result) {
            if (activity != null) {
                if (result != null) {
                    runPostNuxAction(activity);
                } else {
                    // no features were loaded; finish the activity here
                    activity.finish();
                }
            }
        }

        private void runPostNuxAction(Activity activity) {
            if (activity != null && activity instanceof KirbyEntryPointActivity) {
                switch (nuxType) {
                    case FRIENDS:
                        NuxFlowController.getInstance().startPostNux(activity, 6, NuxFlowController.PostNuxType.FRIENDS);
                        break;
                    case SPLASH:
                        new InitCountryTask((KirbyEntryPointActivity) activity, VerificationEntryPoint.SPLASH).execute();
                        break;
                    case VERIFICATION:
                        new InitCountryTask((KirbyEntryPointActivity) activity, VerificationEntryPoint.CARD).execute();
                        break;
                    default:
                        break;
                }
                // The fade is applied for every type once its step starts, including the default
                // case that starts nothing.
                activity.overridePendingTransition(R.anim.no_anim, R.anim.view_fade_out);
            }
        }
    }
}
