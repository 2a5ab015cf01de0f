/*
 * Loads the supported-feature set in the background and queues pending onboarding analytics
 * events. It then sends the entry activity to the next onboarding step chosen by postNuxType. The
 * fetched features are stored both in the task and in the shared prefetcher, so restoreRefreshView
 * can navigate straight from a cached result. Navigation goes ahead only when features are
 * present; otherwise the activity is finished.
 */
package com.path.activities;

import android.app.Activity;

import com.path.R;
import com.path.base.controllers.NuxFlowController;
import com.path.base.task.ActivityTask;
import com.path.base.tasks.GetSupportedFeaturesPrefetcher;
import com.path.base.util.AnalyticsReporter;
import com.path.server.path.model2.Features;

class NuxPostFlowTask extends ActivityTask {
    /**
     * Set only by onResult. It stays null after an error, which makes onFinish finish the
     * activity.
     */
    private Features features;
    NuxFlowController.PostNuxType postNuxType;

    public Features dispatchStart() {
        AnalyticsReporter.getInstance().initPendingNuxEvents();
        return GetSupportedFeaturesPrefetcher.getInstance().fetchSupportedFeatures();
    }

    @Override
    public Object call() {
        return dispatchStart();
    }

    public NuxPostFlowTask(EntryPointActivity activity, NuxFlowController.PostNuxType postNuxType) {
        super(activity, null, true);
        this.postNuxType = postNuxType;
    }

    public void storeFeatures(Features features) {
        this.features = features;
        GetSupportedFeaturesPrefetcher.getInstance().setResult(features);
    }
    @Override
    public void onResult(Object result) {
        storeFeatures((Features) result);
    }

    @Override
    public void onError(Throwable error) {
        super.onError(error);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        navigateAfterFeatures(getActivity(), features);
    }

    @Override
    public void restoreRefreshView() {
        Activity activity = getActivity();
        if (activity != null) {
            // A result already held by the prefetcher bypasses the task's own refresh handling.
            Features features = (Features) GetSupportedFeaturesPrefetcher.getInstance().getResult();
            if (features != null) {
                navigateAfterFeatures(activity, features);
            } else {
                super.restoreRefreshView();
            }
        }
    }

    private void navigateAfterFeatures(Activity activity, Features features) {
        if (activity != null) {
            if (features != null) {
                navigateNuxFlow(activity);
            } else {
                activity.finish();
            }
        }
    }

    private void navigateNuxFlow(Activity activity) {
        if (activity != null && activity instanceof EntryPointActivity) {
            // SPLASH and VERIFICATION chain into a phone verification task with the matching entry
            // point. FRIENDS starts the controller's post-onboarding flow directly, and any other
            // type navigates nowhere.
            switch (postNuxType) {
                case SPLASH:
                    new VerificationNuxTask((EntryPointActivity)activity, EntryPointActivity.VerificationEntryPoint.SPLASH).restoreRefreshView();
                    break;
                case FRIENDS:
                    NuxFlowController.getInstance().startPostNux(activity, 6, NuxFlowController.PostNuxType.FRIENDS);
                    break;
                case VERIFICATION:
                    new VerificationNuxTask((EntryPointActivity)activity, EntryPointActivity.VerificationEntryPoint.CARD).restoreRefreshView();
                    break;
                default:
                    break;
            }

            // The fade-out transition is applied in every case, including the default one.
            activity.overridePendingTransition(R.anim.no_anim, R.anim.view_fade_out);
        }
    }
}
