/*
 * Base entry-point activity that builds launch intents carrying logout, URI and notification
 * extras. On first creation it either warns about a too-narrow screen or schedules startup once
 * the app is ready. routeToEntryPoint then either runs a logout task or syncs the session and
 * hands control to the subclass through onEntryReady. After a restart, resuming while resultSet is
 * still false finishes the activity.
 */
package com.path.base.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.MimeTypeMap;

import javax.inject.Inject;

import com.path.activities.LogoutTask;
import com.path.base.App;
import com.path.base.R;
import com.path.base.SessionStore;
import com.path.base.UserSession;
import com.path.base.controllers.NuxFlowController;
import com.path.base.dialog.DialogHelper;
import com.path.base.util.DisplayUtil;
import com.path.base.util.ContentUriUtils;
import com.path.common.util.IntentBuilder;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.config.ServerConfig;
import com.path.gcm.GcmNotifier;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseEntryPointActivity extends BaseActivity {

    /**
     * Set in onRestart; onResume finishes the activity while this is true and resultSet is still
     * false.
     */
    protected boolean restarted = false;
    protected boolean resultSet = false;

    @Inject protected UserSession userSession;
    @Inject protected SessionStore sessionStore;

    protected final Handler handler = new EntryHandler(this);

    /**
     * routeToEntryPoint reads for_logout to run a deauthenticating logout, and runLogout prefers
     * this token over the session's own token.
     */
    public static Intent createLogoutIntent(Context context, String token) {
        IntentBuilder builder = new IntentBuilder(context, App.get(ServerConfig.class).getEntryPointClass());
        builder.withExtra("for_logout", true);
        builder.withExtra("token", token);
        return builder.getIntent();
    }

    public static Intent createNotificationIntent(Context context, String source, UriType type, GcmNotifier.NotificationType activity) {
        Intent intent = createUriIntent(context, source, type, activity);
        intent.putExtra("fromSimpleNotification", true);
        return intent;
    }

    /**
     * A non-null source gives a VIEW intent that clears the task above the entry point; a null
     * source gives a plain launcher MAIN intent. type must be non-null because its toString is
     * stored as uri_type.
     */
    public static Intent createUriIntent(Context context, String source, UriType type, GcmNotifier.NotificationType activity) {
        IntentBuilder builder = new IntentBuilder(context, App.get(ServerConfig.class).getEntryPointClass());
        if (source != null) {
            builder.withAction(Intent.ACTION_VIEW);
            builder.withData(Uri.parse(source));
            builder.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            builder.withAction(Intent.ACTION_MAIN);
            builder.withCategory(Intent.CATEGORY_LAUNCHER);
        }

        if (activity != null) {
            builder.withExtra("activity", activity.getValue());
        }

        builder.withExtra("uri_type", type.toString());
        return builder.getIntent();
    }

    protected void scheduleStartup() {
        App.getInstance().whenReady(new ScheduleStartupCallback(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on a fresh launch; when saved state is present, neither the dialog nor startup
        // is triggered again.
        if (savedInstanceState == null) {
            // The warning appears only until the user has accepted the unsupported size; otherwise
            // startup proceeds straight away.
            if (!isScreenSupported() && !userSession.hasAcceptedUnsupportedScreenSize()) {
                String log = "Device screen size is not supported: " + DisplayUtil.getScreenWidth(this) + 'x' + DisplayUtil.getScreenHeight(this);
                Logger.warn(log);
                ErrorReporting.report(log);
                setContentView(R.layout.splash_screen);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.error_screen_size_title);
                builder.setMessage(R.string.error_screen_size_message);
                // shared between the button and the dismiss listener
                final boolean[] accepted = new boolean[1];
                builder.setPositiveButton(R.string.error_screen_size_button, new ScreenSizeOkListener(this, accepted));

                Dialog dialog = builder.create();
                dialog.setOnDismissListener(new ScreenSizeDismissListener(this, accepted));
                DialogHelper.showSafely(dialog);
            } else {
                scheduleStartup();
            }
        }
    }

    protected abstract void onEntryReady();
    protected abstract void onEntryResult(int requestCode, int requestResult);

    void routeToEntryPoint() {
        boolean forLogout = getIntent().getBooleanExtra("for_logout", false);
        // Both an explicit logout request and a logged-out session go to runLogout, but only the
        // explicit request deauthenticates and shows a progress message.
        if (forLogout || userSession.isLoggedOut()) {
            runLogout(forLogout);
        } else {
            // The sync is started before onEntryReady, so the subclass runs after it has been
            // requested.
            if (userSession.needsSync()) sessionStore.sync();
            onEntryReady();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        restarted = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The isFinishing check avoids calling finish again on an activity that is already
        // closing.
        if (restarted && !resultSet && !isFinishing()) {
            Logger.warn("Returned to root activity without a result. Finishing ...");
            finish();
        }
    }

    private File createTempUploadFile(Uri source, String defaultMime, String defaultExt) {
        String ext;
        String mime = ContentUriUtils.getMimeType(this, source);
        if (StringUtils.isBlank(mime)) {
            mime = defaultMime;
        }

        // Extension comes from the MIME type, falling back to defaultExt when no extension is
        // known; a source reported as image/png yields .png.
        if (StringUtils.isBlank(ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime))) {
            ext = defaultExt;
        }

        File baseDir = getExternalCacheDir();
        // Prefers external cache storage and falls back to the internal cache directory when
        // external storage is unavailable or missing.
        if (baseDir == null || !baseDir.exists()) {
            baseDir = getCacheDir();
        }

        return new File(baseDir, "tmp_upload_" + System.currentTimeMillis() + '.' + ext);
    }

    protected File createUploadFile(Uri source) {
        return createTempUploadFile(source, "image/*", "jpg");
    }

    private boolean isScreenSupported() {
        // Taking the smaller dimension gives the portrait width in either orientation: a 480x320
        // landscape display yields 320 and passes.
        int width = Math.min(DisplayUtil.getScreenWidth(this), DisplayUtil.getScreenHeight(this));
        Logger.debug("Device screen width in portrait mode = %d", width);
        return width >= 320;
    }

    protected void runLogout(boolean deauthenticate) {
        String userToken;

        // A token passed through createLogoutIntent takes precedence over the current session's
        // token.
        if (getIntent().hasExtra("token")) {
            userToken =  getIntent().getStringExtra("token");
        } else {
            userToken = userSession.getToken();
        }

        // The progress string is passed only for a deauthenticating logout; otherwise null is
        // passed.
        new LogoutTask(this, this, deauthenticate ? getString(R.string.logout_progress) : null, false, userToken, false).execute();
    }

    protected void startNux() {
        App.get(NuxFlowController.class).start(this, 5);
    }

    protected void startFriendsNux() {
        new FriendsNuxTask(this, NuxFlowController.PostNuxType.FRIENDS).start();
    }

    /**
     * Stored in launch intents as its name string under uri_type.
     */
    public enum UriType {SERVER, LOCAL}

    public enum VerificationEntryPoint {
        SPLASH, CARD
    }
}
