/*
 * Loads the caption of the moment being composed and puts it into the composer's text field. call
 * fetches the caption from PathApiClient using the moment id held by the activity's composer.
 * onSuccess expects a String, which is what call returns, and passes it to setCaption. A null
 * caption leaves the field as it is, and a failure is ignored, so the field keeps whatever it
 * already held.
 */
package com.path.activities.composers;

import android.app.Activity;

import com.path.PathApiClient;
import com.path.base.task.FragmentAwareTask;

class CaptionLoadTask extends FragmentAwareTask {
    CaptionLoadTask(ShareMomentActivity activity, Activity a) {
        super(a);
        this.activity = activity;
    }

    final ShareMomentActivity activity;

    @Override
    protected void onSuccess(Object t) {
        String caption = (String) t;
        setCaption(caption);
    }

    @Override
    protected void onFailure(Throwable e) {
    }

    @Override
    public Object call() {
        return loadCaption();
    }

    protected void setCaption(String caption) {
        if (caption != null) {
            activity.editText.setText(caption);
            // Placing the cursor after the loaded text lets the user keep typing at the end
            // instead of at position zero.
            ShareMomentActivity.moveCursorToEnd(activity.editText);
        }
    }

    public String loadCaption() {
        return PathApiClient.getInstance().getMomentCaption(activity.composer.getMomentData().momentId).caption;
    }
}
