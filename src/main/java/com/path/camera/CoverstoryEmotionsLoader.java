/*
 * Fetches one page of emotions for a user and merges it into the shared CoverstoryEmotionAdapter.
 * call runs fetchEmotions, onSuccess hands the response to onEmotionsLoaded, and onPreExecute
 * shows the adapter's loading view, which both result paths hide again. Each result path clears
 * adapter.loader so the adapter may start the next page, while an empty page or a failure sets
 * hasMore to false and ends paging.
 */
package com.path.camera;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.path.PathApiClient;
import com.path.base.task.FragmentAwareTask;
import com.path.server.path.model2.CoverstoryEmotion;
import com.path.server.path.response2.CoverstoryEmotionsResponse;

import java.util.Iterator;
import java.util.List;

class CoverstoryEmotionsLoader extends FragmentAwareTask {
    final CoverstoryEmotionAdapter adapter;
    /**
     * Cursor for the request; null when the adapter had nothing loaded yet.
     */
    private final CoverstoryEmotion lastEmotion;
    private final String userId;

    @Override
    public Object call() {
        return fetchEmotions();
    }

    @Override
    protected void onSuccess(Object backgroundResult) {
        onEmotionsLoaded((CoverstoryEmotionsResponse) backgroundResult);
    }

    CoverstoryEmotionsLoader(CoverstoryEmotionAdapter adapter, Fragment fragment, String userId, CoverstoryEmotion lastEmotion) {
        super(fragment);
        this.adapter = adapter;
        this.userId = userId;
        this.lastEmotion = lastEmotion;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (this.adapter.loadingView != null) {
            this.adapter.loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void onEmotionsLoaded(CoverstoryEmotionsResponse response) {
        List<CoverstoryEmotion> emotions = response != null ? response.emotions : null;
        // The size check runs before filtering, so a page whose entries are all invalid still
        // keeps hasMore true while appending nothing.
        if (emotions == null || emotions.size() <= 0) {
            this.adapter.hasMore = false;
        } else {
            this.adapter.hasMore = true;
            Iterator<CoverstoryEmotion> iter = emotions.iterator();
            while (iter.hasNext()) {
                CoverstoryEmotion e = iter.next();
                // Drops entries lacking a user or user id, editing the response's own list; for
                // example 12 returned with 2 such entries appends 10.
                if (e.user == null || TextUtils.isEmpty(e.user.id)) {
                    iter.remove();
                }
            }
            this.adapter.emotions.addAll(emotions);
            this.adapter.notifyDataSetChanged();
        }
        this.adapter.loader = null;
        if (this.adapter.loadingView != null) {
            this.adapter.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFailure(Throwable ex) {
        this.adapter.loader = null;
        this.adapter.hasMore = false;
        if (this.adapter.loadingView != null) {
            this.adapter.loadingView.setVisibility(View.GONE);
        }
    }

    public CoverstoryEmotionsResponse fetchEmotions() {
        PathApiClient pathApiClient = PathApiClient.getInstance();
        // Sends the user id, a fixed string argument, the last timestamp as cursor (null on the
        // first page) and 12 as the requested count.
        return pathApiClient.getCoverstoryEmotions(this.userId, "love",
                this.lastEmotion != null ? this.lastEmotion.timestamp : null, 12);
    }
}
