/*
 * Base intent service that injects its dependencies before the platform onCreate runs and passes
 * the worker name to IntentService.
 */
package com.path.support;

import android.app.IntentService;

import com.path.di.Injector;

public abstract class PDIIntentService extends IntentService {
    protected PDIIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        Injector.instance.inject(this);
        super.onCreate();
    }
}
