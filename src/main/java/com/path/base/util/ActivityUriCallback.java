/*
 * Turns the outcomes of internal URI resolution into activity launches on behalf of one helper's
 * activity. Each callback first takes the activity from whichever helper was given and does
 * nothing if that activity is null. When the close flag is set, the current activity is finished
 * and then the next one is started. An entry-point activity at the root of its task also marks the
 * outgoing intent with an isNotification extra. Raw URIs go to whatever activity resolves an
 * ACTION_VIEW intent, or are reported as an error when none does.
 */
package com.path.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.path.activities.EntryPointActivity;
import com.path.base.activities.BaseActivity;
import com.path.base.fragments.RxBaseFragment;
import com.path.common.util.bugs.ErrorReporting;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;

class ActivityUriCallback implements InternalUri.FragmentClassCallback {
    /**
     * Exactly one of helper and baseHelper is non-null, depending on which constructor was used;
     * activity() relies on that.
     */
    final ActivityHelper helper;
    final BaseActivityHelper baseHelper;

    ActivityUriCallback(ActivityHelper helper) {
        this.helper = helper;
        this.baseHelper = null;
    }

    ActivityUriCallback(BaseActivityHelper baseHelper) {
        this.helper = null;
        this.baseHelper = baseHelper;
    }

    private Activity activity() {
        // Reads the activity of whichever helper was set, using baseHelper whenever helper is
        // null.
        return helper != null ? helper.activity : baseHelper.activity;
    }

    @Override
    public void handleProviderFragment(InternalUriProvider provider,
                                       Class<? extends BaseActivity> activityClass,
                                       Class<? extends RxBaseFragment> fragmentClass,
                                       boolean hasCloseIntent) {
        Activity activity = activity();
        if (activity == null) return;
        if (!hasCloseIntent) {
            activity.startActivity(BaseActivity.createIntent(activity, activityClass, fragmentClass, provider, null));
        } else {
            // finish() only schedules the end of the activity, so it can still start the next
            // intent below.
            activity.finish();
            Intent nextIntent = BaseActivity.createIntent(activity, activityClass, fragmentClass, provider, null);
            // The extra is added only when the activity closing is an entry-point activity that is
            // the root of its task.
            if (activity instanceof EntryPointActivity && activity.isTaskRoot()) {
                nextIntent.putExtra("isNotification", true);
            }
            activity.startActivity(nextIntent);
        }
    }

    @Override
    public void handleUri(String uri, boolean hasCloseIntent) {
        Activity activity = activity();
        if (activity == null) return;
        if (hasCloseIntent) {
            activity.finish();
        }

        Intent nextIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // resolveActivity gives null when no installed activity handles the URI, for example an
        // unknown scheme; the launch is then skipped and reported instead of letting startActivity
        // throw.
        if (nextIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(nextIntent);
        } else {
            ErrorReporting.report("Couldn't find activity to handle url " + uri);
        }
    }

    @Override
    public void handleIntent(Intent nextIntent, boolean hasCloseIntent) {
        Activity activity = activity();
        if (activity == null) return;
        if (hasCloseIntent) {
            activity.finish();
            if (activity instanceof EntryPointActivity && activity.isTaskRoot()) {
                nextIntent.putExtra("isNotification", true);
            }
        }
        activity.startActivity(nextIntent);
    }

    @Override
    public void handleIntentWithTransition(Intent nextIntent, boolean hasCloseIntent, int enterAnimRes, int exitAnimRes, int delayToLeave) {
        Activity activity = activity();
        if (activity == null) return;

        if (hasCloseIntent) {
            // With a positive delay, the finish is posted to the shared handler after delayToLeave
            // milliseconds while the next activity starts at once; zero or a negative delay
            // finishes immediately.
            if (delayToLeave > 0) {
                //noinspection Convert2Lambda,Anonymous2MethodRef
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        finishActivity(activity);
                    }
                };
                ThreadUtil.getHandler().postDelayed(runnable, delayToLeave);
            } else {
                activity.finish();
            }
            if (activity instanceof EntryPointActivity && activity.isTaskRoot()) {
                nextIntent.putExtra("isNotification", true);
            }
        }
        activity.startActivity(nextIntent);
        // The transition applies to the launch just made, so this call must follow startActivity.
        activity.overridePendingTransition(enterAnimRes, exitAnimRes);
    }

    private static void finishActivity(Activity activity) {
        activity.finish();
    }
}
