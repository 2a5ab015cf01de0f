package com.path.base.activities.store;

import android.graphics.Matrix;

/**
 * Receives the shared rotation matrix on each pendulum update.
 */
public interface Pendulum$Listener {
    void onMatrixChanged(Matrix matrix);
}
