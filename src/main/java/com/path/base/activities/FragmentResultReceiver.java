/*
 * Receives results for a sticker keyboard fragment, held weakly so that a collected fragment is
 * ignored. Result code 1 calls onReachedTop at once; any other code retries after 200 ms, calling
 * onReachedTop only if the fragment's openPending flag is still set then.
 */
package com.path.base.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;

class FragmentResultReceiver extends ResultReceiver {

    final WeakReference<StickerKeyboardFragment> fragmentRef;
    final Handler handler;

    public FragmentResultReceiver(StickerKeyboardFragment fragment, Handler handler) {
        super(handler);
        this.handler = handler;
        this.fragmentRef = new WeakReference<StickerKeyboardFragment>(fragment);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        StickerKeyboardFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        if (resultCode == 1) {
            fragment.onReachedTop();
        } else {
            handler.postDelayed(this::refreshFragment, 200L);
        }
    }

    private void refreshFragment() {
        // The fragment is looked up again because it may have been collected during the delay.
        StickerKeyboardFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.openPending.get()) {
            fragment.onReachedTop();
        }
    }
}
