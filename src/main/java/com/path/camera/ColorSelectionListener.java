package com.path.camera;

/**
 * Hears which text colour was picked.
 */
public interface ColorSelectionListener {
    void onColorSelected(int color);
}
