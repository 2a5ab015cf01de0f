/*
 * Wraps one ResultListener for a FetchRequest and delivers the request's outcome on the
 * AppTaskExecutor, holding the listener either strongly or through a WeakReference.
 */
package com.path.model;

import com.path.base.util.AppTaskExecutor;
import com.path.common.util.Logger;

import java.lang.ref.WeakReference;

class ListenerNotifier implements Runnable {
    public FetchRequest request;
    final BaseModel model;

    private WeakReference listenerRef;
    private ResultListener listener;

    public ListenerNotifier(BaseModel model, ResultListener listener, boolean weak) {
        this.model = model;
        if (weak) listenerRef = new WeakReference(listener);
        else {
            this.listener = listener;
        }
    }

    public final void run() {
        // For a weak holder the listener is resolved at this point, and if it has already been
        // collected nothing is delivered.
        listener = listener != null ? listener : (ResultListener) listenerRef.get();
        if (listener != null) {
            try {
                if (request != null) {
                    listener.onResult(request.result, request.error);
                } else {
                    // With no request attached, the listener receives a CouldNotFetchException
                    // instead of a result.
                    listener.onResult(null, new BaseModel.CouldNotFetchException());
                }
            } catch (Throwable t) {
                // Any Throwable from the listener is logged here and does not escape into the
                // executor.
                Logger.error(t, "error while running moment listener");
            }
        }
    }

    public final void dispatch(FetchRequest request) {
        // request is set before scheduling so that run reads it.
        this.request = request;
        AppTaskExecutor.getInstance().execute(this);
    }
}
