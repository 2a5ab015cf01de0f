/*
 * Object pool of BitmapDrawTask instances, plus static helpers for two view tags. The
 * external_image_tag holds an ImageTag with the URL the view currently wants. The
 * assigned_image_url tag holds the URL that was actually drawn. Draw tasks compare the first tag
 * and write the second.
 */
package com.path.base.pools;

import android.widget.ImageView;

import com.path.R;
import com.path.common.util.Logger;
import com.path.common.util.ViewTags;
import com.path.common.util.bugs.ErrorReporting;

public class HttpImageListenerPool extends BaseObjectPool {

    @Override
    protected Poolable createNew(BaseObjectPool pool) {
        return newBitmapDrawTask(pool);
    }

    protected BitmapDrawTask newBitmapDrawTask(BaseObjectPool<BitmapDrawTask> pool) {
        // The pool passes itself as both owner and backing pool and ignores the pool argument.
        return new BitmapDrawTask(this, this);
    }

    public HttpImageListenerPool() {
        super(0, 0);
    }

    public static interface OnDrawListener {
        void onDraw(ImageView view);
    }

    /**
     * Lookup failures are logged and swallowed; a missing tag or a tag of another type both yield
     * null.
     */
    public static ImageTag getImageTag(ImageView view) {
        Object rawTag = null;
        try {
            rawTag = ViewTags.getTag(view, R.id.external_image_tag);
        } catch (Exception e) {
            Logger.error(e, "Couldn't fetch tag");
        }
        if (rawTag != null && rawTag instanceof ImageTag) {
            return (ImageTag)rawTag;
        }
        return null;
    }

    /**
     * Nulling tag.url makes any in-flight task's url.equals(tag.url) false, so a pending load will
     * not draw into this view.
     */
    public static void clearImageTag(ImageView view) {
        try {
            ImageTag tag = getImageTag(view);
            if (tag != null) {
                tag.url = null;
                setAssignedImageUrl(view, null);
            }
        } catch (Exception e) {
            ErrorReporting.report("Couldn't clear image tag", e);
        }
    }

    public static void setImageTag(ImageView view, ImageTag tag) {
        ViewTags.setTag(view, R.id.external_image_tag, tag);
    }

    public static String getAssignedImageUrl(ImageView view) {
        Object rawTag = null;
        try {
            rawTag = ViewTags.getTag(view, R.id.assigned_image_url);
        } catch (Exception e) {
            Logger.error(e, "Couldn't fetch tag");
        }
        // Anything other than a String, including null, reads as no assigned URL.
        return rawTag != null && rawTag instanceof String ? (String)rawTag: null;
    }

    public static void setAssignedImageUrl(ImageView view, String url) {
        ViewTags.setTag(view, R.id.assigned_image_url, url);
    }

    /**
     * A task from the pool bound to the view and the listener, for one load.
     */
    public BitmapDrawTask obtain(ImageView view, OnDrawListener listener) {
        // The cast relies on createNew producing only BitmapDrawTask instances. The returned task
        // is then handed to the cache as its listener and releases itself after run.
        BitmapDrawTask task = (BitmapDrawTask) get();
        task.bind(view, listener);
        return task;
    }
}
