package com.path.base.util;

import android.text.style.ClickableSpan;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Click span for one link. It holds the listener weakly, so the caller must keep its own strong
 * reference or clicks are silently dropped.
 */
final class StyledLinkStringUtil$1 extends ClickableSpan {
    final WeakReference listenerRef;
    final String url;

    StyledLinkStringUtil$1(WeakReference listenerRef, String url) {
        this.listenerRef = listenerRef;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        StyledLinkStringUtil.LinkedTextClickListener listener = (StyledLinkStringUtil.LinkedTextClickListener) this.listenerRef.get();
        if (listener != null) {
            listener.onLinkClick(this.url, view);
        }
    }
}
