/*
 * Counterpart of HttpImageListenerPool for NativeImageView, pooling NativeBitmapDrawTask
 * instances. It uses the same external_image_tag and assigned_image_url view tags, so both view
 * kinds follow one tagging scheme.
 */
package com.path.base.pools;

import com.path.R;
import com.path.common.util.ViewTags;
import com.path.nativebitmap.widget.NativeImageView;

public class HttpNativeImageListenerPool extends BaseObjectPool {

    @Override
    protected Poolable createNew(BaseObjectPool pool) {
        return newNativeBitmapDrawTask(pool);
    }

    protected NativeBitmapDrawTask newNativeBitmapDrawTask(BaseObjectPool<NativeBitmapDrawTask> pool) {
        return new NativeBitmapDrawTask(this, this);
    }

    public HttpNativeImageListenerPool() {
        super(0, 0);
    }

    public static NativeImageTag getNativeImageTag(NativeImageView view) {
        // Unlike the ImageView helper, exceptions from the tag lookup are not caught here and
        // reach the caller.
        Object rawTag = ViewTags.getTag(view, R.id.external_image_tag);
        if (rawTag != null && rawTag instanceof NativeImageTag) {
            return (NativeImageTag)rawTag;
        }
        return null;
    }

    public static void setAssignedImageUrl(NativeImageView view, String url) {
        ViewTags.setTag(view, R.id.assigned_image_url, url);
    }

    public static interface OnDrawListener {
        void onDraw(NativeImageView view);
    }
}
