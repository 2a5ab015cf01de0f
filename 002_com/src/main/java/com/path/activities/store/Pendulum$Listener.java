package com.path.activities.store;

import android.graphics.Matrix;

public interface Pendulum$Listener {
    /**
     * Receives the shared matrix, which is reset and rebuilt on every update.
     */
    void onMatrixChanged(Matrix matrix);
}
