package com.path.internaluri.providers;

import android.app.Activity;

import com.path.activities.EntryPointFragment;
import com.path.activities.MainActivity;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;

/**
 * Matches only the bare scheme with nothing after it.
 */
@UriClass(internalRegex = "path://$")
public class EntryUri extends BaseInternalUriProvider
{

    public EntryUri()
    {
    }

    /**
     * The entry URI always resolves to the main activity hosting the entry-point fragment; flag is
     * passed through unchanged.
     */
    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback fragmentclasscallback, boolean flag)
    {
        fragmentclasscallback.handleProviderFragment(this, MainActivity.class, EntryPointFragment.class, flag);
    }
}
