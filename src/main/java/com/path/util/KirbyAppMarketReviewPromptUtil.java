/*
 * Triggers the base class's app-market review prompt after moments upload successfully. The
 * minimum post count is 5, the prompt interval is 20 minutes, and the title and message come from
 * string resources.
 */
package com.path.util;

import com.path.R;
import com.path.base.App;
import com.path.base.util.BaseAppMarketReviewPromptUtil;
import com.path.events.moment.MomentUploadedEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class KirbyAppMarketReviewPromptUtil extends BaseAppMarketReviewPromptUtil {
    @Inject
    public KirbyAppMarketReviewPromptUtil() {
        // The constructor registers this object on the EventBus for MomentUploadedEvent, so events
        // start arriving as soon as the object is created.
        App.get(EventBus.class).register(this, MomentUploadedEvent.class);
    }

    /**
     * By greenrobot EventBus convention, onEventMainThread is called on the main thread; a failed
     * upload never reaches maybeShowPrompt.
     */
    public void onEventMainThread(MomentUploadedEvent event) {
        if(event.isSuccessful()) {
            maybeShowPrompt();
        }
    }

    @Override
    protected int getMinPostCount() {
        return 5;
    }

    @Override
    protected int getPromptIntervalMillis() {
        // 1000 * 60 * 20 = 1,200,000 milliseconds, which is 20 minutes.
        return 1000 * 60 * 20;
    }

    @Override
    protected String getPromptTitle() {
        return appContext.getResources().getString(R.string.a_good_review_title);
    }

    @Override
    protected String getPromptMessage() {
        return appContext.getResources().getString(R.string.a_good_review_message);
    }
}
