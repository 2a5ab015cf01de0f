/*
 * Routes every launch of the app from a single entry screen. onCreate checks the screen size, then
 * initialize uses the login state and the launching intent to choose one path: log out, resume a
 * post-signup flow, turn a share intent into a new photo, video or thought moment, open an
 * internal URI or composer, or show the home feed. Child screens are started for results, and
 * handleActivityResult maps their request codes to camera callbacks, moment sharing, signup-flow
 * outcomes and logout. Two flags let onResume close the activity when the user comes back to it
 * without a result. Static factories build the logout, notification and URI intents that lead back
 * here.
 */
package com.path.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.path.R;
import com.path.activities.composers.ShareMomentActivity;
import com.path.activities.feed.PersistentFeedFragment;
import com.path.base.App;
import com.path.base.GcmUtils;
import com.path.base.LogoutManager;
import com.path.base.UserSession;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.composers.ComposeBookFragment;
import com.path.base.activities.composers.ComposeMediaActivity;
import com.path.base.activities.composers.ComposeMovieFragment;
import com.path.base.activities.composers.ComposePlaceMapActivity;
import com.path.base.activities.composers.ComposeTvFragment;
import com.path.base.controllers.NuxFlowController;
import com.path.base.controllers.StickerController;
import com.path.base.dialog.DialogHelper;
import com.path.base.jobs.application.SendNetworkToServerJob;
import com.path.base.tasks.GetSupportedFeaturesPrefetcher;
import com.path.base.util.ActivityHelper;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.CameraController;
import com.path.base.util.ContentUriUtils;
import com.path.base.util.ImageRequestBuilder;
import com.path.base.util.ImageUtils;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.common.util.FileUtils2;
import com.path.common.util.IntentBuilder;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.dialogs.NudgeSnoozer;
import com.path.gcm.GcmNotifier;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.internaluri.providers.composer.ComposeMusicUri;
import com.path.internaluri.providers.composer.ComposersInternalUriProvider;
import com.path.internaluri.providers.moments.CommentUri;
import com.path.internaluri.providers.talk.ConversationUri;
import com.path.jobs.NormalJobManager;
import com.path.prefs.PostingPrefs;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Nudge;
import com.path.server.path.request.MomentData;
import com.path.services.DaemonService;
import com.path.util.EventManager;
import com.path.util.NuxInviteHelper;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

public class EntryPointActivity extends BaseActivity {

    /**
     * createUriIntent stores this as the "uri_type" extra. initialize checks only for LOCAL, and
     * only when no user is logged in, to decide whether a few launch screens may be opened.
     */
    public enum UriType {
        SERVER,
        LOCAL,
    }

    public enum VerificationEntryPoint {
        SPLASH,
        CARD
    }

    /**
     * onRestart sets restarted and onActivityResult sets hasActivityResult. onResume uses both
     * flags to close this routing screen when it comes back to the front without having received a
     * child result.
     */
    private boolean restarted = false, hasActivityResult = false;

    /**
     * Makes initialize go straight to startLogout with the progress message shown. startLogout
     * reads "token" and "logout_all" back and uses the session token when the intent has no
     * "token" extra.
     */
    public static Intent createLogoutIntent(Context context, String token, boolean allUsers) {
        IntentBuilder builder = new IntentBuilder(context, EntryPointActivity.class);
        builder.withExtra("for_logout", true);
        builder.withExtra("token", token);
        builder.withExtra("logout_all", allUsers);
        return builder.getIntent();
    }

    /**
     * Builds the same intent as createUriIntent and adds the "fromSimpleNotification" flag.
     */
    public static Intent createNotificationIntent(Context context, String uri, UriType uriType, GcmNotifier.NotificationType activityType) {
        Intent intent = createUriIntent(context, uri, uriType, activityType);
        intent.putExtra("fromSimpleNotification", true);
        return intent;
    }

    /**
     * A non-null uri gives a VIEW intent with the parsed URI as data, plus new-task and clear-top
     * flags. A null uri gives a plain launcher intent. The notification type goes into the
     * "activity" extra, which initialize reads back through NotificationType.fromIntent. uriType
     * is dereferenced, so it must be non-null.
     */
    public static Intent createUriIntent(Context context, String uri, UriType uriType, GcmNotifier.NotificationType notificationType) {
        IntentBuilder builder = new IntentBuilder(context, EntryPointActivity.class);
        if (uri != null) {
            builder.withAction(Intent.ACTION_VIEW);
            builder.withData(Uri.parse(uri));
            builder.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            builder.withAction(Intent.ACTION_MAIN);
            builder.withCategory(Intent.CATEGORY_LAUNCHER);
        }
        if (notificationType != null) {
            builder.withExtra("activity", notificationType.getValue());
        }
        builder.withExtra("uri_type", uriType.toString());
        return builder.getIntent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved state means the system recreated this activity after routing had already run, so
        // nothing is routed again.
        if (savedInstanceState != null) {
            return;
        }

        com.appsflyer.AppsFlyerLib.getInstance().sendDeepLinkData(this);

        // The smaller side is the portrait width whatever the current orientation. For example, a
        // 480x300 display in landscape gives 300, which is under 320 and brings up the warning
        // unless the user accepted it before.
        int screenWidthPortrait = Math.min(BaseViewUtils.getScreenWidth(this), BaseViewUtils.getScreenHeight(this));
        Logger.debug("Device screen width in portrait mode = %d", screenWidthPortrait);
        if (screenWidthPortrait < 320 && !UserSession.getInstance().hasAcceptedUnsupportedScreenSize()) {
            String errorMessage = "Device screen size is not supported: " + BaseViewUtils.getScreenWidth(this) + "x" + BaseViewUtils.getScreenHeight(this);
            Logger.warn(errorMessage);
            ErrorReporting.report(errorMessage);

            setContentView(R.layout.splash_screen);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(R.string.error_screen_size_title);
            builder.setMessage(R.string.error_screen_size_message);
            // The one-element array is a mutable flag shared by both lambdas. The positive button
            // sets it before the dismiss listener runs, so the listener can tell acceptance apart
            // from a cancel.
            final boolean[] confirmed = new boolean[1];
            builder.setPositiveButton(R.string.error_screen_size_button, (dialog, which) -> onScreenSizeConfirmed(confirmed, dialog, which));
            Dialog dialog = builder.create();
            dialog.setOnDismissListener(dialog1 -> onScreenSizeDismissed(confirmed, dialog1));
            DialogHelper.showSafely(dialog);
        } else {
            initialize();
        }
    }

    /**
     * The acceptance is saved in the session so later launches skip the dialog, and routing then
     * goes on as if the check had passed.
     */
    private void onScreenSizeConfirmed(final boolean[] confirmed, DialogInterface dialog, int which) {
        UserSession.getInstance().setAcceptedUnsupportedScreenSize(true);
        confirmed[0] = true;
        initialize();
    }

    /**
     * If the dialog is dismissed without the button being pressed, initialize never ran, so the
     * activity has nothing to show and closes.
     */
    private void onScreenSizeDismissed(final boolean[] confirmed, DialogInterface dialog) {
        if (!confirmed[0]) {
            finish();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        restarted = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity has been stopped and restarted without any child result, so the user has
        // backed out of whatever it launched, and it closes instead of leaving a blank screen.
        if (restarted && !hasActivityResult && !isFinishing()) {
            Logger.warn("Returned to root activity without a result. Finishing ...");
            finish();
        }
    }

    /**
     * Returns null on success or a user-facing error string. When copy is set, the content is
     * copied into a file from createTempUploadFile and the moment points to that file's URI
     * instead of the source URI. A blank copy result is turned into an IOException so that both
     * copy failures return the same message.
     */
    private String fillPhotoMoment(MomentData momentData, Uri uri, String filterName, Collection<StickerController.StickerSerializableInfo> sticker, boolean copy, MomentData.MediaSource mediaSource) {
        if (copy) {
            File destFile = createTempUploadFile(uri);
            if (destFile == null) {
                return getString(R.string.camera_error_could_load_from_library);
            }
            try {
                String result = FileUtils2.copyUriToPath(this, uri, destFile.getAbsolutePath());
                if (StringUtils.isBlank(result)) {
                    throw new IOException("could not copy file");
                }
            } catch (IOException io) {
                return getString(R.string.camera_error_could_load_from_library);
            }
            uri = Uri.fromFile(destFile);
        }
        momentData.setMomentType(Moment.MomentType.photo);
        momentData.localImageUri = uri.toString();
        momentData.mediaSource = mediaSource;
        momentData.filterName = filterName;
        momentData.setStickersUsed(sticker);

        return null;
    }

    private String sharePhotoMoment(final Uri uri, String filterName, Collection<StickerController.StickerSerializableInfo> sticker, boolean copy, final MomentData.MediaSource mediaSource) {
        return shareMomentAndNavigate(uri, filterName, sticker, copy, mediaSource, false);
    }

    /**
     * Starts the share screen and finishes only when filling the photo moment succeeded. On
     * failure nothing is launched and the error string is returned for the caller to show.
     * performUpNavigation is passed to the share screen as an extra.
     */
    String shareMomentAndNavigate(final Uri uri, String filterName, Collection<StickerController.StickerSerializableInfo> sticker, boolean copy, final MomentData.MediaSource mediaSource, final boolean performUpNavigation) {
        MomentData momentData = new MomentData();
        String result = fillPhotoMoment(momentData, uri, filterName, sticker, copy, mediaSource);

        if (result == null) {
            final Intent intent = ShareMomentActivity.createIntent(this, momentData);
            intent.putExtra("performUpNavigation", performUpNavigation);
            startActivity(intent);
            finish();
        }
        return result;
    }

    private String shareVideoMomentDefault(final Uri uri, String filterName, final MomentData.MediaSource mediaSource, double videoCoverSec) {
        return shareVideoMoment(uri, filterName, mediaSource, false, videoCoverSec);
    }

    /**
     * Unlike the photo path, the video URI is used as given with no copy, and the method always
     * returns null, so callers' blank-result checks never fire from this path.
     */
    String shareVideoMoment(final Uri uri, String filterName, final MomentData.MediaSource mediaSource, final boolean performUpNavigation, double videoCoverSec) {
        MomentData momentData = new MomentData();
        momentData.setMomentType(Moment.MomentType.video);
        momentData.localVideoUri = uri.toString();
        momentData.mediaSource = mediaSource;
        momentData.filterName = filterName;
        momentData.videoCoverSec = videoCoverSec;

        final Intent intent = ShareMomentActivity.createIntent(this, momentData);
        intent.putExtra("performUpNavigation", performUpNavigation);
        startActivity(intent);
        finish();

        return null;
    }

    private File createTempUploadFile(Uri imageUri) {
        String mimeType = ContentUriUtils.getMimeType(this, imageUri);
        String mime = StringUtils.isBlank(mimeType) ? "image/*": mimeType;
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        if (StringUtils.isBlank(extension)) {
            extension = "jpg";
        }

        File tmpFile;
        File tempDir = getExternalCacheDir();
        if (tempDir == null || !tempDir.exists()) {
            tempDir = getCacheDir();
        }
        tmpFile = new File(tempDir, "tmp_upload_" + System.currentTimeMillis() + "." + extension);

        return tmpFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is set before dispatch so that the onResume following this result does not
        // treat the return as result-less and close the activity.
        hasActivityResult = true;
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data, false);
    }

    /**
     * requestedFromEntryPointActivity is false from onActivityResult and true when this class's
     * launcher lambdas forward a result. It is passed to the media callbacks for codes 1 and 2 and
     * becomes performUpNavigation for code 3. Request codes that are not listed are ignored.
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data, boolean requestedFromEntryPointActivity) {
        switch (requestCode) {
            case 1:
                CameraController.resetPreferences().handleActivityResult(resultCode, data, new EntryPointMediaCallback(this, requestedFromEntryPointActivity));
                break;
            case 2:
                CameraController.resetPreferences().handleCameraResult(CameraController.ActionType.PHOTO, resultCode, data, new EntryPointExternalAppCallback(this, requestedFromEntryPointActivity));
                break;
            case 3:
                // Data is read only on RESULT_OK. The picked content URI is shared without
                // copying, with the library as its source.
                if (resultCode == RESULT_OK) {
                    shareMomentAndNavigate(data.getData(), null, null, false, MomentData.MediaSource.LIBRARY, requestedFromEntryPointActivity);
                }
                break;
            // Every composer and share screen that initialize starts uses code 4. On return, the
            // activity navigates up if initialize enabled up navigation, and otherwise closes.
            case 4:
                if (getHelper().isUpNavigationEnabled()) {
                    getHelper().navigateUp();
                } else {
                    finish();
                }
                break;
            // Signup-flow results; showNuxFlow starts the splash with code 5, so a repeated splash
            // reports back here too.
            case 5:
            case 11:
            case 12:
            case 13:
                handleNuxResult(requestCode, resultCode);
                break;
            case 6:
                internalSuccessInviteContactsToSignUpResult(resultCode);
                break;
            case 14:
                internalLogoutAuthenticationResult(resultCode);
                break;
            case 1248792:
                internalRootResult();
                break;
        }
    }

    private void internalRootResult() {
        finish();
    }

    private void internalLogoutAuthenticationResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            proceedToApp(true);
        }
    }

    private void internalSuccessInviteContactsToSignUpResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            NuxInviteHelper.resetNuxSession(this);
            Intent intent = PersistentFeedFragment.homeFeedIntent(this, true);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Only request code 12 counts as a validation success, and that decides whether result code 2
     * snoozes nudges through proceedToApp. Result code 5 always snoozes. RESULT_OK restarts the
     * splash flow, and any result code not listed closes the activity.
     */
    private void handleNuxResult(int requestCode, int resultCode) {
        boolean isValidationSuccess = requestCode == 12;

        switch (resultCode) {
            case RESULT_OK:
                showNuxFlow();
                break;
            case 2:
                proceedToApp(isValidationSuccess);
                break;
            case 3:
                openFeed();
                break;
            case 5:
                proceedToApp(true);
                break;
            case 7:
                new NuxPostFlowTask(EntryPointActivity.this, NuxFlowController.PostNuxType.VERIFICATION).restoreRefreshView();
                break;
            case 9:
                new NuxPostFlowTask(EntryPointActivity.this, NuxFlowController.PostNuxType.SPLASH).restoreRefreshView();
                break;
            case 6:
                startLogout(false);
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Clears a pending post-signup flag, marks signup complete and then hands over to
     * NuxFriendCountTask. Nudges are snoozed only when inviteUsers is true.
     */
    final void proceedToApp(boolean inviteUsers) {
        if (UserSession.getInstance().isPostNuxPending()) {
            UserSession.getInstance().setPostNuxPending(false);
        }
        if (inviteUsers) {
            NudgeSnoozer.snooze();
        }
        UserSession.getInstance().setNuxCompleted(true);
        new NuxFriendCountTask(EntryPointActivity.this).restoreRefreshView();
    }

    /**
     * Like proceedToApp it clears the pending post-signup flag, but it goes straight to the home
     * feed and closes this activity.
     */
    final void openFeed() {
        if (UserSession.getInstance().isPostNuxPending()) {
            UserSession.getInstance().setPostNuxPending(false);
        }
        Intent intent = PersistentFeedFragment.homeFeedIntent(this, false);
        startActivity(intent);
        finish();
    }

    final void showNuxFlow() {
        NuxFlowController.getInstance().showSplash(EntryPointActivity.this, 5);
    }

    /**
     * The progress message is shown only when start is true, which initialize passes when the
     * intent explicitly asked for logout. When logout was triggered for another reason, the token
     * and all-users flag fall back to the session token and false.
     */
    private void startLogout(boolean start) {
        final String tokenToCancel = getIntent().hasExtra("token") ? getIntent().getStringExtra("token") : UserSession.getInstance().getToken();
        final boolean logoutAll = getIntent().getBooleanExtra("logout_all", false);
        LogoutTask logoutTask = new LogoutTask(this, this, start ? getString(R.string.logout_progress) : null, false, tokenToCancel, logoutAll);
        logoutTask.restoreRefreshView();
    }

    /**
     * Runs from onCreate or after the screen-size warning is accepted. Checks run in priority
     * order: finishing or helper-not-ready exits, then logout, then pending signup flows, then
     * share intents, then internal URIs, and last the home feed. Most branches return early, and
     * only paths that set finish reach the closing finish call.
     */
    private void initialize() {
        PerfAnalyzer.logEventSinceAppStart("EntryPointActivity.InitializationCallback.start");
        if (isFinishing()) return;

        ActivityHelper helper = ActivityHelper.getHelper((Context) this);
        // With no ready helper, the launch steps below cannot run, so the method exits and leaves
        // the activity open.
        if (helper == null || !helper.isReady()) {
            return;
        }

        UserSession userSession = UserSession.getInstance();
        NormalJobManager jobManager = NormalJobManager.getInstance();
        LogoutManager logoutManager = LogoutManager.getInstance();
        CameraController cameraController = CameraController.resetPreferences();
        AnalyticsReporter reporter = AnalyticsReporter.getInstance();

        // An explicit logout request or an unfinished logout takes priority over all other
        // routing, even for a logged-in session.
        boolean logout = getIntent().getBooleanExtra("for_logout", false);
        if (logout || logoutManager.isLoggingOut()) {
            startLogout(logout);
            return;
        } else if (userSession.isLoggedIn()) {
            logoutManager.setLoginStates();
            com.appsflyer.AppsFlyerLib.getInstance().setCustomerUserId(userSession.getUserId());
        }

        EventManager.refreshCurrentEvent(this);


        // Relaunches from the recent-apps list carry FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY. Internal
        // URIs are acted on only on a fresh start, so an old deep link is not replayed and the
        // home feed opens instead.
        boolean freshStart = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0;
        jobManager.addJob(new SendNetworkToServerJob());

        // closes this activity once initialization is done
        boolean finish = false;
        // Set when a composer or picker was started for a result. This stops the URI from also
        // being opened and keeps the activity alive to receive that result.
        boolean goToNextActivity = false;
        if (userSession.isLoggedIn()) {
            if (!userSession.shouldRunNux()) {
                userSession.setNuxCompleted(true);
            }

            GcmUtils.registerGcmIfAvailable();

            // Pending post-signup or friends flows take over and return before share intents or
            // URIs are looked at. The friends path also marks signup complete.
            if (userSession.isPostNuxPending()) {
                new NuxPostFlowTask(EntryPointActivity.this, NuxFlowController.PostNuxType.SPLASH).restoreRefreshView();
                return;
            } else if (userSession.isFriendsNuxPending()) {
                helper.prepareLaunch();
                userSession.setPostNuxPending(false);
                userSession.setNuxCompleted(true);
                new NuxFriendCountTask(this).restoreRefreshView();
                PerfAnalyzer.markAppInitialized();
                return;
            }

            GetSupportedFeaturesPrefetcher.getInstance().reset().prefetch();

            // A launch from a daemon reminder resets the dismiss counter for the reminder type
            // taken from the intent action, so that reminder kind starts counting again.
            boolean daemonTriggered = getIntent().getBooleanExtra("_daemon", false);
            if (daemonTriggered) {
                DaemonService.ReminderType reminderType = DaemonService.ReminderType.fromAction(getIntent().getAction());
                switch (reminderType) {
                    case PHOTO:
                        PostingPrefs.getInstance().clearPhotosDismissCount();
                        break;
                    case MUSIC:
                        PostingPrefs.getInstance().clearMusicDismissCount();
                        break;
                }
            }
            if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
                String type = getIntent().getType();
                // An image or video share without an EXTRA_STREAM has nothing to post, so an error
                // is shown and the activity closes.
                if ((type.startsWith("image") || type.startsWith("video")) && getIntent().getParcelableExtra(Intent.EXTRA_STREAM) == null) {
                    helper.showErrorMessage(getString(R.string.camera_error_could_load_from_library));
                    finish();
                } else if (type.startsWith("image")) {
                    Uri imageUri = Uri.parse(getIntent().getParcelableExtra(Intent.EXTRA_STREAM).toString());
                    // A GIF, or a generic image that resolves to a GIF URI, is posted as a video
                    // moment with cover time 0. Any other image goes through the photo editor
                    // path.
                    if ("image/gif".equalsIgnoreCase(type) || "image/*".equalsIgnoreCase(type)) {
                        Uri uri = ImageUtils.resolveGifUri(imageUri, true);
                        if (uri != null) {
                            String result = shareVideoMomentDefault(uri, null, MomentData.MediaSource.EXTERNAL_APP, 0);
                            if (StringUtils.isNotBlank(result)) {
                                helper.showToast(result);
                                finish();
                            }
                        } else {
                            handleSharedPhoto(cameraController, imageUri, helper);
                        }
                    } else {
                        handleSharedPhoto(cameraController, imageUri, helper);
                    }
                    AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.AppDidOpenWithSharePhotoIntent, "custom_intent", getIntent().getBooleanExtra("_daemon", false));
                } else if (type.startsWith("video")) {
                    Uri videoUri = Uri.parse(getIntent().getParcelableExtra(Intent.EXTRA_STREAM).toString());
                    // The video share opens the camera or editor on the shared URI. If that cannot
                    // be launched, an error is shown and the activity closes.
                    ImageRequestBuilder builder = new ImageRequestBuilder(this, null, null, 1, true).setFlagTwo(true).setFullUri(videoUri);
                    if (!cameraController.launchCameraOrEditor(builder, (requestCode, resultCode, data) -> onCameraVideoResult(requestCode, resultCode, data))) {
                        helper.showErrorMessage(getString(R.string.camera_error_could_load_video_from_library));
                        finish();
                    }
                    AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.AppDidOpenWithShareVideoIntent, "custom_intent", getIntent().getBooleanExtra("_daemon", false));
                } else if (type.startsWith("text")) {
                    String subject = getIntent().getStringExtra(Intent.EXTRA_SUBJECT);
                    String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);

                    // A text share becomes a thought moment. Up navigation is enabled so that the
                    // request-code-4 result navigates up instead of only finishing.
                    startActivityForResult(ShareMomentActivity.createFromSharingIntent(this, buildThoughtMoment(subject, text), true), 4);
                    helper.setUpNavigationEnabled(true);
                } else {
                    helper.showErrorMessage(getString(R.string.error_unsupported_file_type));
                    finish();
                }
                // Every share-intent branch returns here, so the URI handling below never runs for
                // ACTION_SEND.
                PerfAnalyzer.markAppInitialized();
                return;
            }

            InternalUriProvider internalUriProvider = InternalUri.parse(getIntent().getData());
            if (internalUriProvider != null && freshStart) {
                boolean wasNudgeConversion = false;

                // The notification type, when present, is counted as a push tap. Only NUDGED marks
                // the launch as a nudge conversion for the tap tracking below.
                GcmNotifier.NotificationType notificationType = GcmNotifier.NotificationType.fromIntent(getIntent());
                if (notificationType != null) {
                    App.coordinator.trackCount("push_tap", notificationType.getValue());
                }

                if (notificationType == GcmNotifier.NotificationType.NUDGED) {
                    wasNudgeConversion = true;
                }
                CommentUri commentUri = InternalUri.safeConvert(internalUriProvider, CommentUri.class);
                if (commentUri != null && wasNudgeConversion) {
                    reporter.trackNudgeTap(Nudge.NudgeType.thought, "push_notification");
                }

                // Composer URIs enable up navigation so the request-code-4 result returns upward.
                // Each handled type starts a picker or composer and sets goToNextActivity.
                ComposersInternalUriProvider uri = InternalUri.safeConvert(internalUriProvider, ComposersInternalUriProvider.class);
                if (uri != null) {
                    helper.setUpNavigationEnabled(true);
                    switch (uri.getComposerType()) {
                        case PHOTO:
                            if (wasNudgeConversion) {
                                reporter.trackNudgeTap(Nudge.NudgeType.photo, "push_notification");
                            }
                            ImageRequestBuilder builder = new ImageRequestBuilder(this, 2, 3, 1, true).setUrl(getString(R.string.post_photo_dialog_title));
                            cameraController.launchCameraOrPicker(builder, (requestCode, resultCode, data) -> onCameraResult(requestCode, resultCode, data));
                            goToNextActivity = true;
                            break;
                        case MUSIC:
                            if (wasNudgeConversion) {
                                reporter.trackNudgeTap(Nudge.NudgeType.music, "push_notification");
                            }
                            ComposeMusicUri composeMusicUri = ((ComposeMusicUri) uri);
                            startActivityForResult(ComposeMediaActivity.createSearchIntent(this, composeMusicUri.getTitle(), composeMusicUri.getArtist()), 4);
                            goToNextActivity = true;
                            break;
                        case BOOK:
                            startActivityForResult(ComposeMediaActivity.createIntent(this, ComposeBookFragment.class), 4);
                            goToNextActivity = true;
                            break;
                        case MOVIE:
                            startActivityForResult(ComposeMediaActivity.createIntent(this, ComposeMovieFragment.class), 4);
                            goToNextActivity = true;
                            break;
                        case TV:
                            startActivityForResult(ComposeMediaActivity.createIntent(this, ComposeTvFragment.class), 4);
                            goToNextActivity = true;
                            break;
                        case PLACE:
                            if (wasNudgeConversion) {
                                reporter.trackNudgeTap(Nudge.NudgeType.place, "push_notification");
                            }
                            startActivityForResult(MainActivity.createIntent(this, ComposePlaceMapActivity.class), 4);
                            goToNextActivity = true;
                            break;
                        case THOUGHT:
                            if (wasNudgeConversion) {
                                reporter.trackNudgeTap(Nudge.NudgeType.thought, "push_notification");
                            }
                            // The thought composer is prefilled when the URI carries a non-empty
                            // subject or text query parameter; otherwise it opens empty.
                            if (uri.getComposerType() == ComposersInternalUriProvider.ComposerType.THOUGHT) {
                                Uri intentUri = getIntent().getData();
                                String subject = intentUri.getQueryParameter("subject");
                                String text = intentUri.getQueryParameter("text");
                                if (StringUtils.isNotEmpty(subject) || StringUtils.isNotEmpty(text)) {
                                    startActivityForResult(ShareMomentActivity.createFromSharingIntent(this, buildThoughtMoment(subject, text), true), 4);
                                } else {
                                    startActivityForResult(MainActivity.createIntent(this, ShareMomentActivity.class), 4);
                                }
                                goToNextActivity = true;
                                break;
                            }
                        // Composer types without their own case set finish, so the activity closes
                        // after the URI is opened below.
                        default:
                            finish = true;
                    }
                } else {
                    // A URI that is not a composer URI is opened through the helper and then the
                    // activity closes.
                    finish = true;
                }
                if (InternalUri.safeConvert(internalUriProvider, ConversationUri.class) != null) {
                    reporter.track(AnalyticsReporter.Event.MessageNotificationTapped);
                }

                // When nothing was launched for a result, the helper opens the URI itself. The
                // true argument is the only difference from the logged-out call, which passes
                // false.
                if (!goToNextActivity) {
                    helper.openUri(internalUriProvider, true);
                }
                PerfAnalyzer.markAppInitialized();
            } else {
                // With no internal URI, or on a relaunch from history, the home feed opens and
                // this activity closes.
                helper.prepareLaunch();
                Intent intent = PersistentFeedFragment.homeFeedIntent(this, false);
                startActivity(intent);
                PerfAnalyzer.logEventSinceAppStart("EntryPointActivity.InitializationCallback.end");
                PerfAnalyzer.markAppInitialized();
                finish = true;
            }
        } else {
            // Logged out: shares are refused, since posting needs a session.
            boolean isShareIntent = Intent.ACTION_SEND.equals(getIntent().getAction());
            if (isShareIntent) {
                helper.showErrorMessage(getString(R.string.error_not_logged_in_dialog));
                finish();
                return;
            }

            Bundle extras = getIntent().getExtras();
            // Only LOCAL URIs that point to the welcome, signup or settings screens are opened.
            // Other LOCAL URIs open nothing, and the activity stays.
            if (extras != null && UriType.LOCAL.toString().equals(extras.getString("uri_type"))) {
                PerfAnalyzer.markAppInitialized();
                LaunchAppScreenUri uri = InternalUri.safeParse(getIntent().getData(), LaunchAppScreenUri.class);
                if (uri != null && uri.getAppScreenType() != null) {
                    switch (uri.getAppScreenType()) {
                        case WELCOME_SCREEN:
                        case SIGNUP_FORM:
                        case SETTINGS:
                            helper.openUri(uri, false);
                            break;
                    }
                }
            } else {
                // Any other logged-out launch goes through the logout flow without a progress
                // message.
                startLogout(false);
            }
        }

        // Reached only by the URI and home-feed paths; earlier branches either returned or
        // finished on their own.
        if (finish) {
            finish();
        }
    }

    /**
     * Results from the video editor launch are forwarded with requestedFromEntryPointActivity set
     * to true.
     */
    private void onCameraVideoResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data, true);
    }

    /**
     * Results from the photo composer's camera-or-picker launch are forwarded the same way, with
     * the flag set to true.
     */
    private void onCameraResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data, true);
    }

    /**
     * Tries to open the editor on the shared image first. If it cannot be launched, the image is
     * posted directly as a photo moment after being copied to a temp file; on failure a toast is
     * shown and the activity closes.
     */
    private void handleSharedPhoto(CameraController cameraController, final Uri imageUri, ActivityHelper helper) {
        ImageRequestBuilder builder = new ImageRequestBuilder(this, null, null, 1, true).setFlagTwo(false).setThumbnailUri(imageUri);
        if (!cameraController.launchCameraOrEditor(builder, (requestCode, resultCode, data) -> onChooserResult(requestCode, resultCode, data))) {
            String error = sharePhotoMoment(imageUri, null, null, true, MomentData.MediaSource.EXTERNAL_APP);
            if (StringUtils.isNotBlank(error)) {
                helper.showToast(error);
                finish();
            }
        }
    }

    /**
     * Editor results for shared photos reach handleActivityResult with the flag set to true.
     */
    private void onChooserResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data, true);
    }

    /**
     * Joins subject and body with a blank line; subject "Hi" and body "there" give "Hi\n\nthere".
     * Either one alone is used as it is, and both empty gives an empty thought.
     */
    private MomentData buildThoughtMoment(String subject, String body) {
        MomentData momentData = new MomentData();
        StringBuilder sb = new StringBuilder();
        boolean hasSubject = !TextUtils.isEmpty(subject);
        if (hasSubject) {
            sb.append(subject);
        }
        if (!TextUtils.isEmpty(body)) {
            if (hasSubject) {
                sb.append("\n\n");
            }
            sb.append(body);
        }
        momentData.setMomentType(Moment.MomentType.thought);
        momentData.thought = sb.toString();
        return momentData;
    }
}
