package com.path.base.fragments.settings.bubble;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.views.observable.ValueObserver;

/**
 * Base class for settings rows: it observes a value of type T and serves as a SettingView. It
 * caches the built view, so createView runs at most once per instance. It also keeps the divider
 * and an enabled flag. Subclasses supply createView, setupListeners and getTitleResId.
 */
public abstract class SettingItem<T> extends ValueObserver<T> implements SettingView {

    private View cachedView;
    private View divider;
    /**
     * False until a subclass calls setEnabled; several subclasses set it to true whenever they
     * report a value.
     */
    private boolean enabled;

    @Override
    public void addDivider(LayoutInflater inflater, ViewGroup parent) {
        divider = inflater.inflate(R.layout.bubble_item_flat_divider, parent, false);
        parent.addView(divider);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        // Later calls return the same view, even when they pass a different parent.
        if (cachedView == null) {
            cachedView = createView(inflater, parent);
        }
        return cachedView;
    }

    public void detachView() {
        // Does nothing if the view was never built or is already detached, so repeated calls have
        // no effect.
        if (cachedView == null || cachedView.getParent() == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) cachedView.getParent();
        parent.removeView(cachedView);
    }

    public abstract void setupListeners();

    public abstract int getTitleResId();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * @return
     *      true to consume the touch event
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
