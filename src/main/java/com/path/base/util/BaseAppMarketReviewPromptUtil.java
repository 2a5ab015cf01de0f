/*
 * Decides when to ask the user for an app-store review and shows that request as a dialog.
 * maybeShowPrompt counts each call as a post, reads the prompt count and last prompt time from the
 * "rate_popup" preferences, and calls showPrompt when the rules allow. showPrompt relies on
 * setActivity having been called earlier; it records the prompt and then builds the dialog in
 * showDialog. Accepting in the dialog stores the app version code, which hasSaidYes reads to stop
 * further prompts unless re-prompting applies. Subclasses supply the title, message, interval and
 * minimum post count.
 */
package com.path.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.path.base.App;
import com.path.base.PathPreferenceManager;
import com.path.base.R;
import com.path.base.dialogs.SafeDialog;
import com.path.common.util.Ln;
import com.path.common.util.bugs.CrashlyticsWrapper;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

/**
 * Review prompt state lives in the "rate_popup" preferences; every save commits synchronously.
 */
public abstract class BaseAppMarketReviewPromptUtil implements AppMarketReviewPromptUtil {
    /**
     * 1000*60*60*24 is 86,400,000, one day in milliseconds, which fits easily in an int; it passes
     * through TimeUtil.millisToNanos before being used as the crash-age threshold.
     */
    public static final long ONE_DAY = TimeUtil.millisToNanos(1000 * 60 * 60 * 24);
    /**
     * Field-injected; it stays null unless injection runs on this object, and only the dialog
     * callbacks use it.
     */
    @Inject AnalyticsReporter analyticsReporter;

    /**
     * Held weakly so this object does not keep a finished activity alive; showPrompt treats an
     * absent or cleared reference as the activity being gone.
     */
    protected WeakReference<Activity> activityRef;
    protected Context appContext;

    public BaseAppMarketReviewPromptUtil(){
        // The application context serves the package manager and preference lookups, so they work
        // without any activity.
        appContext = App.getContext();
    }

    protected void maybeShowPrompt(){
        // Example: the user accepted at version 10, the last prompt was at version 10 and the app
        // is now 11. With re-prompting on, the state is cleared and counting goes on below. With
        // it off, the method returns without counting a post.
        if (hasSaidYes()) {
            // With re-prompting enabled in the manifest and a newer app version than the last
            // prompt, all state is wiped and counting restarts.
            if (!isRePromptEnabled() || getLastPromptVersion() >= getAppVersionCode()) {
                return;
            }

            clearPromptState();
        }

        // Every call counts as one post, whether or not a prompt follows.
        int postCount = getPostCount() + 1;
        // Saved before the crash check, so the count keeps growing even while prompts are blocked
        // by a recent crash.
        savePostCount(postCount);

        // Example: with getMinPostCount() at 5 and no prompt yet, the fifth call saves 5 and shows
        // the first prompt once the crash check passes.
        int promptCount = getPromptCount();
        long lastPromptTimestamp = getLastPromptTimestamp();
        long now = System.currentTimeMillis();

        // Prompts only when the last recorded crash is older than ONE_DAY.
        if (CrashlyticsWrapper.isLastCrashOlderThen(ONE_DAY)) {
            // At most two prompts: the first once enough posts are counted, the second once the
            // interval has passed; from promptCount 2 on none.
            if (promptCount == 0 && postCount >= getMinPostCount()) {
                showPrompt();
            } else if (promptCount == 1 && now - lastPromptTimestamp > getPromptIntervalMillis()) {
                // The subtraction is done in long because now is a long. With a 7-day interval
                // (604,800,000 ms), the second prompt needs more than that since the first.
                showPrompt();
            }
        }
    }

    protected abstract String getPromptTitle();
    protected abstract String getPromptMessage();
    /**
     * An int of milliseconds tops out near 24.8 days (2,147,483,647 ms).
     */
    protected abstract int getPromptIntervalMillis();
    protected abstract int getMinPostCount();

    /**
     * The dialog is built on the activity rather than the application context, and SafeDialog.show
     * displays it.
     */
    private void showDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getPromptTitle());
        builder.setMessage(getPromptMessage());
        builder.setCancelable(true);

        // Because setCancelable is true, this fires on back press and similar dismissals, not on
        // the buttons.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling and "later" are both tracked as NoThanks but store no acceptance, so
                // the second prompt stays possible.
                analyticsReporter.track(AnalyticsReporter.Event.AppStoreReviewNoThanks);
            }
        });

        builder.setNegativeButton(
                R.string.dialog_review_app_later,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        analyticsReporter.track(AnalyticsReporter.Event.AppStoreReviewNoThanks);
                    }
                }
        );

        builder.setPositiveButton(
                R.string.dialog_review_app_now,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        analyticsReporter.track(AnalyticsReporter.Event.AppStoreReviewYesPlease);
                        // Acceptance is stored before handing off to the market app, so later
                        // calls see hasSaidYes as true.
                        recordReviewAccepted();
                        ActivityHelper.openMarketApp(activity);
                    }
                }
        );

        SafeDialog.show(builder.create());
    }

    private void showPrompt(){
        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }

        if (activity != null && !activity.isFinishing()) {
            ActivityHelper baseActivityHelper = ActivityHelper.getHelper(activity);
            // Returning here skips recordPrompt, so the prompt count is unchanged and a later call
            // can try again.
            if (baseActivityHelper == null || !baseActivityHelper.isActive()) return;

            // Recorded before the dialog shows, so a dismissed dialog still counts as a prompt.
            recordPrompt();
            showDialog(activity);
        } else {
            Ln.e("wanted to show rate us prompt but activity is gone :(");
        }
    }

    final void recordReviewAccepted() {
        // Stores the current version; 0 when package info cannot be read.
        saveSaidYesVersion(getAppVersionCode());
    }

    private boolean saveSaidYesVersion(int versionCode) {
        return getPrefs()
                .edit()
                .putInt("ratePopupSaidYesAppVersion", versionCode)
                .commit();
    }

    private void recordPrompt(){
        // Three separate commits; each write is synchronous, but the three are not written as one
        // unit.
        savePromptCount(getPromptCount() + 1);
        saveLastPromptTimestamp(System.currentTimeMillis());
        saveLastPromptVersion(getAppVersionCode());
    }

    private boolean saveLastPromptVersion(int versionCode) {
        return getPrefs()
                .edit()
                .putInt("ratePopupLastPromptVersion", versionCode)
                .commit();
    }

    private boolean saveLastPromptTimestamp(long timestamp) {
        return getPrefs()
                .edit()
                .putLong("ratePopupLastPromptTimestamp", timestamp)
                .commit();
    }

    private boolean savePromptCount(int count) {
        return getPrefs()
                .edit()
                .putInt("ratePopupPromptCount", count)
                .commit();
    }

    private long getLastPromptTimestamp() {
        return getPrefs().getLong("ratePopupLastPromptTimestamp", 0l);
    }

    private int getPromptCount() {
        return getPrefs().getInt("ratePopupPromptCount", 0);
    }

    private int getPostCount() {
        return getPrefs().getInt("ratePopupPostCount", 0);
    }

    private boolean savePostCount(int postCount) {
        return getPrefs()
                .edit()
                .putInt("ratePopupPostCount", postCount)
                .commit();
    }

    /**
     * Removes every key, including acceptance, so the flow starts over.
     */
    private void clearPromptState() {
        // All five removals go through one editor and are written by a single commit.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove("ratePopupPostCount");
        editor.remove("ratePopupLastPromptTimestamp");
        editor.remove("ratePopupLastPromptVersion");
        editor.remove("ratePopupPromptCount");
        editor.remove("ratePopupSaidYesAppVersion");
        editor.commit();
    }

    private boolean hasSaidYes() {
        int saidYesVersion = getSaidYesVersion();
        // Versions are compared against 0, so a stored 0 reads as never accepted.
        return saidYesVersion > 0;
    }

    private int getSaidYesVersion() {
        return getPrefs().getInt("ratePopupSaidYesAppVersion", 0);
    }

    @Override
    public void setActivity(Activity activity) {
        // Each call replaces the reference, so only the most recently set activity can host the
        // dialog.
        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void attachContext(Context context) {}

    private int getAppVersionCode() {
        int versionCode = 0;
        // A null PackageInfo leaves the version code at 0. In recordReviewAccepted that 0 reads as
        // never accepted.
        PackageInfo packageInfo = getPackageInfo2();
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        return versionCode;
    }

    private int getLastPromptVersion() {
        return getPrefs().getInt("ratePopupLastPromptVersion", 0);
    }

    private PackageInfo getPackageInfo2() {
        PackageInfo packageInfo = null;
        try {
            // Flags 0 ask for basic package info only, which includes versionCode.
            packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (Exception e) {
            // Any exception is logged and swallowed, so callers get null instead of an exception.
            Ln.e(e, "could not get package info to get version number");
            e.printStackTrace();
        }
        return packageInfo;
    }

    private SharedPreferences getPrefs() {
        // Looked up through PathPreferenceManager on every call rather than cached in a field.
        return PathPreferenceManager.getInstance(appContext).getPreferences("rate_popup");
    }

    private boolean isRePromptEnabled() {
        // Stays false unless the manifest metadata explicitly sets the flag to true.
        boolean isEnabled = false;
        try {
            // A manifest without metadata throws inside the try, which leaves re-prompting off.
            ApplicationInfo applicationInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            isEnabled = bundle.getBoolean("com.path.re-prompt", false);
        } catch (Exception e) {
            Ln.e(e, "could not check manifest file to see if we should re-prompt user for ratings");
        }
        return isEnabled;
    }
}
