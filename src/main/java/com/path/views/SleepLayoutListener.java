/*
 * One-shot global-layout listener. On the first layout pass it unregisters itself and then calls
 * initShader on the SleepGradientView, so the shader is set up once, after layout.
 */
package com.path.views;

import android.view.ViewTreeObserver;

import com.path.common.util.CommonsViewUtils;

class SleepLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SleepGradientView view;

    SleepLayoutListener(SleepGradientView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        CommonsViewUtils.removeGlobalLayoutListener(view, this);
        view.initShader();
    }
}
