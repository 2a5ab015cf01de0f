/*
 * Fetches one in-house ad on its own thread and records the outcome in FeedAdBinder's shared
 * state. The request runs on the binder's shared executor and is awaited for at most the ad's
 * request timeout. A timeout, an exception or a null result all take the failure path: set
 * inHouseJoined, drop this ad's cache entry, post a refresh and queue NO_IMPRESS feedback. On
 * success it starts the image load, clears inHouseJoined, caches the ad under its id, posts a
 * refresh and queues IMPRESS feedback carrying the image URL.
 */
package com.path.activities.feed;

import com.path.PathApiClient;
import com.path.base.util.MyHttpRequest.Method;
import com.path.base.util.ThreadUtil;
import com.path.jobs.NormalJobManager;
import com.path.jobs.ad.AdFeedBackJob;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdFeedbackType;
import com.path.server.path.model2.InHouseAd;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

class InHouseAdFetchThread extends Thread {
    final Ad ad;
    final FeedAdBinder fragment;

    public InHouseAdFetchThread(FeedAdBinder feedAdBinder, Ad ad) {
        this.fragment = feedAdBinder;
        this.ad = ad;
    }

    @Override
    public void run() {
        InHouseAd loadInHouseAd;
        try {
            FutureTask futureTask = new FutureTask(new Callable<InHouseAd>() {
                @Override
                public InHouseAd call() throws Exception {
                    return InHouseAdFetchThread.this.fetchInHouseAdInBackground();
                }
            });
            FeedAdBinder.executorService.execute(futureTask);
            // get throws TimeoutException once adRequestTimeout milliseconds pass. The task is not
            // cancelled, so the request may still finish on the executor, but its result is never
            // read.
            loadInHouseAd = (InHouseAd) futureTask.get(this.ad.adRequestTimeout, TimeUnit.MILLISECONDS);
        } catch (Throwable th) {
            // The catch block and the null branch below run the same four steps, so a change to
            // one must be made in the other.
            this.fragment.inHouseJoined = true;
            FeedAdBinder.inHouseAdCache.remove(this.ad.id);
            ThreadUtil.post2(new Runnable() {
                @Override
                public void run() {
                    InHouseAdFetchThread.this.markAdLoadFailed();
                }
            });
            HashMap<String, Object> additionalData = new HashMap<String, Object>();
            additionalData.put("code", Integer.valueOf(999));
            additionalData.put("additional_message", "inhou ad load fail");
            NormalJobManager.getInstance().addJob(new AdFeedBackJob(this.ad, AdFeedbackType.NO_IMPRESS, additionalData));
            return;
        }
        if (loadInHouseAd != null) {
            // The runnable passed to loadImage rebinds the cached bitmap. The flag and the cache
            // are set just after, on this worker thread.
            this.fragment.loadImage(loadInHouseAd.imageUrl, new Runnable() {
                @Override
                public void run() {
                    InHouseAdFetchThread.this.markAdOutdated();
                }
            });
            this.fragment.inHouseJoined = false;
            FeedAdBinder.inHouseAdCache.put(this.ad.id, loadInHouseAd);
            ThreadUtil.post2(new Runnable() {
                @Override
                public void run() {
                    InHouseAdFetchThread.this.markAdImpressed();
                }
            });
            HashMap<String, Object> additionalData = new HashMap<String, Object>();
            additionalData.put("url", loadInHouseAd.imageUrl);
            NormalJobManager.getInstance().addJob(new AdFeedBackJob(this.ad, AdFeedbackType.IMPRESS, additionalData));
            return;
        }
        this.fragment.inHouseJoined = true;
        FeedAdBinder.inHouseAdCache.remove(this.ad.id);
        ThreadUtil.post2(new Runnable() {
            @Override
            public void run() {
                InHouseAdFetchThread.this.markAdLoadFailed();
            }
        });
        HashMap<String, Object> additionalData2 = new HashMap<String, Object>();
        additionalData2.put("code", Integer.valueOf(999));
        additionalData2.put("additional_message", "inhou ad load fail");
        NormalJobManager.getInstance().addJob(new AdFeedBackJob(this.ad, AdFeedbackType.NO_IMPRESS, additionalData2));
    }

    private InHouseAd fetchInHouseAdInBackground() {
        try {
            // Errors become null, so get returns normally and run takes the null branch instead of
            // the catch.
            return loadInHouseAd();
        } catch (Throwable th) {
            return null;
        }
    }

    private void markAdLoadFailed() {
        this.fragment.refreshInHouse();
    }

    private void markAdOutdated() {
        this.fragment.bindCachedBitmap();
    }

    private void markAdImpressed() {
        this.fragment.refreshInHouse();
    }

    InHouseAd loadInHouseAd() {
        PathApiClient pathApiClient = PathApiClient.getInstance();
        // adRequestMethod is compared with each Method constant name ignoring case, so "Get" and
        // "GET" pick the same constant. If none matches, no request is made and null comes back,
        // which run reports as a load failure.
        int length = Method.values().length;
        for (int i = 0; i < length; i++) {
            Method method = Method.values()[i];
            if (method.name().equalsIgnoreCase(this.ad.adRequestMethod)) {
                return pathApiClient.getInHouseAd(this.ad.adRequestUrl, method);
            }
        }
        return null;
    }
}
