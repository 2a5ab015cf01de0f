/*
 * Base for an image effect that pairs an inflated settings view with a GPUImage filter, built by
 * subclasses through createView and createFilter. show and hide toggle that view's visibility and
 * then report to the EffectListener given at construction. applyToFilter, prepare and release are
 * left to subclasses. The int handed to the constructor is stored and returned as is by getCode.
 */
package com.path.camera.effect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public abstract class Effect {
    
    private final CharSequence name;
    private final int code;
    protected View view;
    protected GPUImageFilter filter;
    protected Context context;
    protected EffectListener listener;
    
    /**
     * Constructor of effect
     * @param name effect name
     * */
    public Effect(Context context, EffectListener listener, CharSequence name, int subSettingsLayoutResource) {
        this.context = context;
        this.listener = listener;
        this.name = name;
        this.code = subSettingsLayoutResource;
    }

    /**
     * Return effect name
     * @return the name of effect
     * */
    public CharSequence getName() {
        return name;
    }

    /**
     * Return code of effect
     * @return code of this effect
     * */
    public int getCode() {
        return code;
    }
    
    /**
     * The listener is told only after the view has been made visible, so a callback sees the new
     * state. A null listener throws at that point.
     */
    public void show() {
        View view = createView();
        view.setVisibility(View.VISIBLE);
        listener.onEffectShown(this);
    }
    
    public void hide() {
        View view = createView();
        view.setVisibility(View.INVISIBLE);
        listener.onEffectHidden(this);
    }
    
    /**
     * No parent is passed, so the inflated view is returned unattached and the caller must add it
     * to a hierarchy.
     */
    protected View inflateView(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(layoutId, null);
    }

    /**
     * Return view of this effect
     * @return view
     * */
    public abstract View createView();

    /**
     * Return filter of this effect
     * @return filter
     * */
    public abstract GPUImageFilter createFilter();
    
    public abstract void applyToFilter();
    
    public abstract void release();
    
    public abstract void prepare();
    
    /**
     * Callbacks through which an effect reports its lifecycle: reset, selection, applying, removal
     * and visibility changes.
     */
    public interface EffectListener {
        void onEffectsReset();
        void onEffectSelected(Effect effect);
        void onEffectApplied(Effect effect);
        void onEffectRemoved(Effect effect);
        void onEffectShown(Effect effect);
        void onEffectHidden(Effect effect);
    }
}
