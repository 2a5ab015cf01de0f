/*
 * Runs zoom-bar visibility and focus timeouts on the main looper, keyed by message codes. The
 * controller is held weakly, so queued messages do not keep it alive and are ignored once it is
 * gone. Code 1 fades the zoom bar in and schedules code 2 one second later to fade it out; 15
 * hides the focus indicator, and 16 cancels focus.
 */
package com.path.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.lang.ref.WeakReference;

class MainHandler extends Handler {
    private WeakReference<CameraGestureController> view;

    MainHandler(CameraGestureController view) {
        super(Looper.getMainLooper());
        this.view = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        CameraGestureController innerView = view.get();
        if(innerView == null) {
            return;
        }
        switch(msg.what) {
            case 1:
                if (innerView.zoomBar.getVisibility() != View.VISIBLE) {
                    Animation fadeIn = AnimationUtils.loadAnimation(innerView.context, android.R.anim.fade_in);
                    innerView.zoomBar.setAnimation(fadeIn);
                    innerView.zoomBar.setVisibility(View.VISIBLE);
                }
                // ScaleHandler removes pending code 2 before each code 1, so the bar stays visible
                // while a pinch continues.
                sendEmptyMessageDelayed(2, 1000);
                break;
            case 2:
                Animation fadeOut = AnimationUtils.loadAnimation(innerView.context, android.R.anim.fade_out);
                innerView.zoomBar.setAnimation(fadeOut);
                innerView.zoomBar.setVisibility(View.GONE);
                break;
            case 15:
                innerView.hideFocusIndicator();
                break;
            case 16:
                innerView.cancelFocus();
                break;
        }
    }

    /**
     * Touching an indicator clears both focus timeouts, so the indicator is not hidden or
     * cancelled during a drag.
     */
    void cancelPending() {
        removeMessages(15);
        removeMessages(16);
    }
}
