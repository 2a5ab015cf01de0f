/*
 * Drives a sleep/awake feed item: whether the user is asleep and since when, with the start time
 * kept in default preferences under pref_sleep_start_time so a new controller picks up a sleep in
 * progress. startSleep and endSleep change that state, queue a PostSleepAwakeMomentJob, start or
 * stop the SleepDurationTicker on the handler and tell the listener. createLayout builds the view
 * the ticker writes into, and its two dialogs route choices into handleSleepDialogChoice and
 * handleAwakeDialogChoice. EventBus events track the id of the posted sleep moment and end sleep
 * when that moment is deleted.
 */
package com.path.activities.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.R;
import com.path.base.PreferencesManager;
import com.path.base.dialog.DialogBuilder;
import com.path.base.dialog.DialogHelper;
import com.path.events.moment.MomentDeletedEvent;
import com.path.events.moment.SleepMomentPostedEvent;
import com.path.jobs.NormalJobManager;
import com.path.jobs.moment.PostSleepAwakeMomentJob;
import com.path.server.path.model2.Moment.SubType;
import com.path.views.widget.CacheableMomentDot;
import com.path.views.widget.CacheableMomentDot.DotSize;
import com.path.views.widget.CacheableMomentDot.DrawType;
import com.path.views.widget.CacheableProfilePhotoWithReaction;

import de.greenrobot.event.EventBus;

public class SleepNotificationController {
    private Activity activity;
    /**
     * Package-private for the ticker; null until createLayout runs, and the ticker skips writing
     * while it is null.
     */
    TextView durationText;
    private SleepAwakeListener listener;

    private SharedPreferences preferences;
    private boolean sleeping;
    /**
     * Epoch milliseconds of the sleep start; 0 means not asleep.
     */
    long sleepStartTime;

    private Dialog sleepDialog;
    private Dialog hideDialog;
    private Runnable completionCallback;

    /**
     * A no-argument Handler binds to the constructing thread's looper, so the ticker runs on that
     * thread.
     */
    final Handler handler = new Handler();
    private final Runnable durationTicker = new SleepDurationTicker(this);

    /**
     * 24 hours; past this the ticker ends sleep on its own.
     */
    static final long MAXIMUM_ASLEEP_TIME_MS = 86400000L;
    /**
     * 23 hours; between this and 24 hours the text changes to a wake-up prompt, checked each minute.
     */
    static final long TWENTY_THREE_HOURS_MS = 82800000L;
    static final long HOUR_MS = 3600000L;
    static final long MINUTE_MS = 60000L;

    /**
     * Id from the last SleepMomentPostedEvent, matched against deleted moments.
     */
    private String sleepMomentId;

    final String[] durationFormats;

    public SleepNotificationController(Activity activity, SleepAwakeListener listener, Runnable completionCallback) {
        this.activity = activity;
        this.listener = listener;
        this.completionCallback = completionCallback;
        durationFormats = activity.getApplicationContext().getResources().getStringArray(R.array.sleep_dialog_duration);
        preferences = PreferencesManager.getInstance(activity).getDefaultPreferences();
        // Restores a sleep begun by an earlier controller; ticking does not start here, so
        // resumeTicker() has to be called to show the duration.
        sleepStartTime = preferences.getLong("pref_sleep_start_time", 0L);
        if (sleepStartTime > 0L) {
            sleeping = true;
        }
        EventBus.getDefault().register(this, SleepMomentPostedEvent.class, MomentDeletedEvent.class);
    }

    /**
     * Undoes the constructor's registration; the activity that made this controller calls it when
     * destroyed.
     */
    public void release() {
        EventBus.getDefault().unregister(this, SleepMomentPostedEvent.class, MomentDeletedEvent.class);
    }

    /**
     * While not asleep sleepStartTime is 0, so the difference is huge and this returns false.
     */
    public boolean isRecentSleep() {
        return System.currentTimeMillis() - sleepStartTime < HOUR_MS;
    }

    /**
     * Stores 0 so later controllers see no sleep, and removes pending ticks so the text stops
     * updating. With postAwake it also records the awake time and queues an awake moment;
     * timeouts, hiding and deleted moments pass false.
     */
    public void endSleep(boolean postAwake) {
        listener.onSleepAwake(true);
        sleeping = false;
        sleepStartTime = 0L;
        preferences.edit().putLong("pref_sleep_start_time", 0L).apply();
        handler.removeCallbacks(durationTicker);
        if (postAwake) {
            preferences.edit().putLong("pref_awake_start_time", System.currentTimeMillis()).apply();
            NormalJobManager.getInstance().addJob(new PostSleepAwakeMomentJob(SubType.awake));
        }
    }

    public void startSleep() {
        // Ending first sets sleepStartTime to 0, so a repeat call records a fresh start time below
        // and the duration restarts from zero.
        if (isSleeping()) {
            endSleep(false);
        }
        handler.post(durationTicker);
        NormalJobManager.getInstance().addJob(new PostSleepAwakeMomentJob(SubType.asleep));
        if (sleepStartTime <= 0L) {
            sleepStartTime = System.currentTimeMillis();
            preferences.edit().putLong("pref_sleep_start_time", sleepStartTime).apply();
        }
        sleeping = true;
        listener.onSleepAwake(false);
    }

    /**
     * Removing before posting leaves a single pending tick, so repeated calls do not make updates
     * run faster.
     */
    public void resumeTicker() {
        if (sleeping) {
            handler.removeCallbacks(durationTicker);
            handler.post(durationTicker);
            if (listener != null) {
                listener.onSleepAwake(false);
            }
        }
    }

    public boolean isSleeping() {
        return sleeping;
    }

    /**
     * canPrompt returns true here, so the sleep and awake items are always added.
     */
    public void showSleepDialog()
    {
        DialogBuilder dialog = new DialogBuilder(activity);
        if (canPrompt(true) && canPrompt(false)) {
            dialog.addLabelItem(activity.getString(R.string.sleep_dialog_prompt_sleep),
                    SleepNotificationController.this::onSleepChosen);
            dialog.addLabelItem(activity.getString(R.string.sleep_dialog_prompt_awake),
                    SleepNotificationController.this::onAwakeChosen);
        }
        else {
            dialog.setTitle((CharSequence) activity.getString(R.string.error_notification_upload_content));
        }
        // Dismissing the dialog fires handleSleepDialogChoice(2) only when no choice has already
        // been handled for it, so completionCallback runs once per dialog.
        sleepDialog = dialog.setNegativeButton(activity.getString(R.string.dialog_cancel))
                .setOnDismissListener(SleepNotificationController.this::onSleepDialogDismissed)
                .create();

        DialogHelper.showSafely(sleepDialog);
    }

    private void onSleepChosen() {
        handleSleepDialogChoice(0);
    }

    private void onAwakeChosen() {
        handleSleepDialogChoice(1);
    }

    private void onSleepDialogDismissed(DialogInterface di) {
        if (di == sleepDialog) {
            handleSleepDialogChoice(2);
        }
    }

    public void showHideDialog() {
        DialogBuilder dialog = new DialogBuilder(activity);

        if (canPrompt(false)) {
            dialog.addLabelItem(activity.getString(R.string.sleep_dialog_awake),
                    SleepNotificationController.this::onAwakeConfirmed);
        }
        hideDialog = dialog.addLabelItem(activity.getString(R.string.ad_hide_this),
                SleepNotificationController.this::onHideChosen)
                .setNegativeButton(activity.getString(R.string.dialog_cancel))
                .setOnDismissListener(SleepNotificationController.this::onHideDialogDismissed)
                .create();

        DialogHelper.showSafely(hideDialog);
    }

    private void onAwakeConfirmed() {
        handleAwakeDialogChoice(0);
    }

    private void onHideChosen() {
        handleAwakeDialogChoice(1);
    }

    private void onHideDialogDismissed(DialogInterface di) {
        handleAwakeDialogChoice(2);
    }

    // choice: 0 = go to sleep, 1 = wake up, 2 = dialog dismissed
    public void handleSleepDialogChoice(int choice) {
        if (choice == 0) {
            startSleep();
        }
        else if (choice == 1) {
            endSleep(true);
        }

        // sleepDialog is cleared before dismiss(), so onSleepDialogDismissed sees a different
        // dialog and does not run this method again.
        if (sleepDialog != null) {
            Dialog shownDialog = sleepDialog;
            sleepDialog = null;
            shownDialog.dismiss();
        }

        if (hideDialog != null) {
            hideDialog.dismiss();
        }

        // Runs for every choice, including a plain dismissal.
        if (completionCallback != null) {
            completionCallback.run();
        }
    }

    // choice: 0 = wake up, 1 = hide, 2 = dialog dismissed
    public void handleAwakeDialogChoice(int choice) {
        if (choice == 0) {
            endSleep(true);
        }
        else if (choice == 1) {
            endSleep(false);
        }

        if (hideDialog != null) {
            hideDialog.dismiss();
        }
    }

    /**
     * Returns true for either argument.
     */
    public boolean canPrompt(boolean fromLayoutClick) {
        return true;
    }

    /**
     * Each call replaces durationText, so the ticker writes only into the latest layout; a click
     * on the layout opens the hide dialog.
     */
    public RelativeLayout createLayout() {
        RelativeLayout sleepLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.mixed_feed_item_sleep_notify, null, false);
        ((CacheableProfilePhotoWithReaction) sleepLayout.findViewById(R.id.mixed_feed_author_photo)).setImageResource(R.drawable.sheep_profile);
        durationText = (TextView) sleepLayout.findViewById(R.id.sleep_duration_text);
        CacheableMomentDot dot = (CacheableMomentDot) sleepLayout.findViewById(R.id.moment_dot);
        dot.setDotSize(DotSize.LARGE);
        dot.setDotColorResId(R.color.moment_ambient_dot_asleep);
        dot.setIconResId(R.drawable.moment_icn_sleep);
        dot.setAlpha(255);
        dot.setDrawType(DrawType.INSET);
        dot.postInvalidate();

        sleepLayout.setOnClickListener(SleepNotificationController.this::onLayoutClicked);
        return sleepLayout;
    }

    private void onLayoutClicked(View v) {
        showHideDialog();
    }

    /**
     * A null event or id leaves the stored id unchanged.
     */
    public void onEventMainThread(SleepMomentPostedEvent event) {
        if (event != null && event.getMomentId() != null) {
            sleepMomentId = event.getMomentId();
        }

    }

    public void onEventMainThread(MomentDeletedEvent event) {
        if (event != null && event.getMomentId() != null) {
            // Only the tracked sleep moment ends sleep; while no id is stored, equals(null) is
            // false and nothing happens.
            if (event.getMomentId().equals(sleepMomentId)) {
                endSleep(false);
            }
        }
    }


}
