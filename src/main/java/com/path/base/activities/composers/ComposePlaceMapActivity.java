package com.path.base.activities.composers;

import android.os.Bundle;

import com.path.base.activities.ChoosePlaceMapActivity;
import com.path.base.fragments.ChoosePlaceMapFragment;

/**
 * Opens the place map with default fragment arguments. The data stub passed in does not affect
 * them.
 */
public class ComposePlaceMapActivity extends ChoosePlaceMapActivity {
    @Override
    protected Bundle createFragmentArgs(MomentDataStub dataStub) {
        return ChoosePlaceMapFragment.createArguments();
    }
}
