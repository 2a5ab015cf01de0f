package com.path.base.activities;

import android.app.Activity;

import com.path.base.controllers.NuxFlowController;
import com.path.base.task.ActivityTask;
import com.path.base.tasks.GetSupportedFeaturesPrefetcher;
import com.path.server.path.model2.Features;

/**
 * Loads the supported features, then starts the post-sign-up step of the given type; without
 * features the flow cannot go on and the launcher closes. Features already fetched are reused.
 */
class FriendsNuxTask extends ActivityTask<Features> {
    private final NuxFlowController.PostNuxType postNuxType;
    private Features features;

    FriendsNuxTask(BaseEntryPointActivity activity, NuxFlowController.PostNuxType postNuxType) {
        super(activity, null, true);
        this.postNuxType = postNuxType;
    }

    public void start() {
        Features prefetched = (Features) GetSupportedFeaturesPrefetcher.getInstance().getResult();
        if (prefetched != null) {
            startPostNux(getActivity(), prefetched);
        } else {
            execute();
        }
    }

    @Override
    public Features call() {
        return GetSupportedFeaturesPrefetcher.getInstance().fetchSupportedFeatures();
    }

    @Override
    protected void onResult(Features result) {
        features = result;
        GetSupportedFeaturesPrefetcher.getInstance().setResult(result);
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        startPostNux(getActivity(), features);
    }

    private void startPostNux(Activity activity, Features features) {
        if (activity == null) {
            return;
        }
        if (features != null) {
            NuxFlowController.getInstance().startPostNux(activity, 6, postNuxType);
        } else {
            activity.finish();
        }
    }
}
