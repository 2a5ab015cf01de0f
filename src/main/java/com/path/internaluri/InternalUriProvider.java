package com.path.internaluri;

import android.app.Activity;

import com.path.common.DisableProguard;

import java.io.Serializable;

/**
 * This interface should be implemented by all classes that want to handle uris the default way. Such providers can then interact with the uri handling library (build and parse uris, decide what should be the navigation)
 */
public interface InternalUriProvider extends DisableProguard, Serializable {

    /**
     * Returns the internal uri representation of this
     *
     * @return the internal uri for this object
     */
    @Override
    public String toString();

    /**
     * Returns the server uri representation of this.
     *
     * @return the server uri for this object
     */
    public String toServerUriString();

    /**
     * Calls the given callback with the correct class to handle this object to display.
     * The fragment should be constructed by the callback
     *
     * @param currentActivity the current activity
     * @param callback object to handle the fragment class
     */
    public void getFragmentClass(Activity currentActivity, InternalUri.FragmentClassCallback callback, boolean forResult);
}
