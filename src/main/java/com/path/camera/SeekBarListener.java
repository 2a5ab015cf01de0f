/*
 * Contract for an indexed selector: current selection, per-index labels, a mode, reset and
 * release.
 */
package com.path.camera;

public interface SeekBarListener {
        int getSelection();
        String getLabel(int i);

        int getMode();
        void setSelection(int index);

        void reset();
        void release();
    }
