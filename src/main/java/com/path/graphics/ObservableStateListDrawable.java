/*
 * StateListDrawable that reports every state change to one optional listener before applying it as
 * usual.
 */
package com.path.graphics;

import android.graphics.drawable.StateListDrawable;

public class ObservableStateListDrawable extends StateListDrawable {
    private StateChangedListener stateListener;

    public void setStateChangedListener(StateChangedListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        if (stateListener != null) {
            stateListener.onStateChanged(states);
        }
        // The superclass result still decides whether the drawable changed.
        return super.onStateChange(states);
    }

    public interface StateChangedListener {
        void onStateChanged(int[] states);
    }
}
