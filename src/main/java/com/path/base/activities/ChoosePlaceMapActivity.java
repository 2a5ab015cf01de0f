/*
 * Opens the place-map fragment inside the generic fragment host, either through `newIntent` with a
 * moment stub or through an intent that lacks fragment details. `onCreate` fills in whatever is
 * missing before handing over to the host, which reads the fragment class and arguments from the
 * intent.
 */
package com.path.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.path.base.activities.composers.MomentDataStub;
import com.path.base.fragments.ChoosePlaceMapFragment;

public class ChoosePlaceMapActivity extends FragmentActivity {
    public static Intent newIntent(Context context, MomentDataStub momentDataStub) {
        return createIntent(context, ChoosePlaceMapActivity.class, ChoosePlaceMapFragment.class, null, ChoosePlaceMapFragment.createArgs(momentDataStub));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The defaults must be in place before `super.onCreate`, because the host creates its
        // fragment there from the intent; a missing class would leave it nothing to instantiate.
        if (getIntent() == null) {
            setIntent(createIntent(this, ChoosePlaceMapActivity.class, ChoosePlaceMapFragment.class, null, createFragmentArgs(null)));
        } else {
            if (getFragmentClass() == null) {
                getIntent().putExtra("INTENT_FRAGMENT", ChoosePlaceMapFragment.class.getCanonicalName());
            }
            if(getFragmentArgs() == null) {
                getIntent().putExtra("INTENT_ARGS", createFragmentArgs(null));
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Default arguments are built from a null stub whenever the caller supplied none.
     */
    protected Bundle createFragmentArgs(MomentDataStub momentDataStub) {
        return ChoosePlaceMapFragment.createArgs(momentDataStub);
    }
}
