/*
 * Keeps a repeating timer for the cover story screen. While the activity behind the weak reference
 * is alive, messages 1 and 2 show the love emotion on the current player and refresh the summary,
 * then queue the next message 2.
 */
package com.path.camera;

import android.os.Handler;
import android.os.Message;

import com.path.video.PhotoStoryPlayer;
import com.path.video.StoryEmotionType;

import java.lang.ref.WeakReference;

class CoverStoryHandler extends Handler {
    /**
     * The reference is weak so that messages still waiting in the queue do not keep a finished
     * activity in memory.
     */
    private WeakReference<CoverStoryMainActivity> activityRef;

    CoverStoryHandler(CoverStoryMainActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        CoverStoryMainActivity activity = activityRef.get();
        // Once the activity has been collected, every message is dropped and no follow-up is
        // queued, so the 100 ms loop stops by itself.
        if(activity == null) {
            return;
        }

        switch (msg.what) {
            case 1:
            case 2:
                PhotoStoryPlayer videoPlayer = activity.getCurrentVideoView();
                if(videoPlayer != null) {
                    videoPlayer.showEmotion(StoryEmotionType.love);
                    activity.updateSummary(videoPlayer.getCoverstory());
                }

                // message 1, or message 2 carrying TRUE, queues another message 2 after 100 ms
                boolean removeAndLoop = msg.what == 1;
                if(removeAndLoop || Boolean.TRUE.equals(msg.obj)) {
                    // The follow-up carries TRUE, so each message 2 queues the next one and the
                    // loop runs until the activity is gone.
                    this.sendMessageDelayed(this.obtainMessage(2, true), 100);
                    return;
                }
                break;
        }
    }
}
