package com.path.di;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.path.di.library.DIMaster;
import com.path.di.library.InjectViewProvider;

/**
 * Shortcut to the app's dependency container for the classes that inject themselves.
 */
public class Injector {

    public static final Injector instance = new Injector();

    private DIMaster diMaster;

    public void setDiMaster(DIMaster diMaster) {
        this.diMaster = diMaster;
    }

    /**
     * Fills the injected members of the object.
     */
    public void inject(Object object) {
        diMaster.injectMembers(object);
    }

    /**
     * Binds the views of the activity once its content view is set.
     */
    public void inject(Activity activity) {
        diMaster.injectViews(new InjectViewProvider(activity), activity);
    }

    /**
     * Binds the views of a fragment (support or framework), a dialog, an activity or a view, once they exist.
     */
    public void injectViews(Object object) {
        InjectViewProvider provider;
        if (object instanceof Activity) {
            provider = new InjectViewProvider((Activity) object);
        } else if (object instanceof Dialog) {
            provider = new InjectViewProvider((Dialog) object);
        } else if (object instanceof View) {
            provider = new InjectViewProvider((View) object);
        } else if (object instanceof android.support.v4.app.Fragment) {
            provider = new InjectViewProvider(((android.support.v4.app.Fragment) object).getView());
        } else if (object instanceof android.app.Fragment) {
            provider = new InjectViewProvider(((android.app.Fragment) object).getView());
        } else {
            throw new IllegalArgumentException("no views to bind in " + object.getClass().getName());
        }
        diMaster.injectViews(provider, object);
    }
}
