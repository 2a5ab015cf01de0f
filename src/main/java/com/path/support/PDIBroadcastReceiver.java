/*
 * Base receiver that injects dependencies on every broadcast and then passes the broadcast to
 * handleReceive. Because onReceive is final, subclasses cannot skip the injection.
 */
package com.path.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.path.di.Injector;

public abstract class PDIBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Injector.instance.inject(this);
        handleReceive(context, intent);
    }

    protected abstract void handleReceive(Context context, Intent intent);
}
