/*
 * Base activity that injects its dependencies through the shared injector before the platform
 * onCreate runs, and again after each content change.
 */
package com.path.support;

import android.app.Activity;
import android.os.Bundle;

import com.path.di.Injector;

public abstract class PDIActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Injector.instance.inject((Object) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Injector.instance.inject(this);
    }
}
