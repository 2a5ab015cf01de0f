/*
 * Base for an editable photo effect holding a title, an icon, a host callback, a view from
 * getView() and a GPUImage filter that subclasses build and then reuse. show() and hide() toggle
 * that view and notify the host. Subclasses supply apply, cancel, reset, the view and filter
 * creation.
 */
package com.path.camera.effects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public abstract class PhotoEffect {

    protected FilterHost listener;
    protected Context context;
    protected View view;
    /**
     * Subclasses keep this across createFilter() calls, so one filter instance is updated rather
     * than rebuilt.
     */
    protected GPUImageFilter filter;

    private final CharSequence title;
    private final int iconRes;

    public PhotoEffect(Context context, FilterHost listener, CharSequence title, int iconRes) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.iconRes = iconRes;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void show() {
        getView().setVisibility(View.VISIBLE);
        listener.onEffectShown(this);
    }

    public void hide() {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        getView().setVisibility(View.INVISIBLE);
        listener.onEffectHidden(this);
    }

    protected View inflateView(int layoutResId) {
        return LayoutInflater.from(context).inflate(layoutResId, null);
    }

    public abstract void apply();

    public abstract void cancel();

    public abstract void reset();

    public abstract View getView();

    public abstract GPUImageFilter createFilter();
}
