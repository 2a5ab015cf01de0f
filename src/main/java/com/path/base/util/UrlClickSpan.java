/*
 * A clickable span that forwards its URL and the clicked view to a weakly held LinkClickListener,
 * and does nothing once the listener has been collected.
 */
package com.path.base.util;

import android.text.style.ClickableSpan;
import android.view.View;

import java.lang.ref.WeakReference;

final class UrlClickSpan extends ClickableSpan {

    /**
     * linkifyHtml passes one reference to all the spans it creates. Holding it weakly keeps the
     * span from keeping the listener reachable.
     */
    final WeakReference listenerRef;
    final String url;

    UrlClickSpan(WeakReference mlistenerRef, String url) {
        super();
        this.listenerRef = mlistenerRef;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        LinkClickListener listener = (LinkClickListener) listenerRef.get();
        if (listener != null) {
            listener.onLinkClick(url, widget);
        }
    }

}
