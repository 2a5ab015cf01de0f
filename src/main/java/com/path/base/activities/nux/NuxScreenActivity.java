/*
 * Shows the new-user flow from a start index read from the intent, falling back to 8 when the
 * extra is absent. On first creation only, it asks the shared NuxFlowController to advance.
 * Activity results are passed on to the popover fragment tagged "NUX_DIALOG_TAG" when one is
 * attached.
 */
package com.path.base.activities.nux;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.path.base.controllers.NuxFlowController;
import com.path.base.fragments.nux.PopoverContentFragment;

public class NuxScreenActivity extends NuxBaseActivity {

    private int startScreen = 8;

    public static Intent newIntent(Context ctx, int startPosition) {
        // The "startForResult" flag goes into the intent but is not read in this class.
        return new Intent(ctx, NuxScreenActivity.class).putExtra("startForResult", true)
                .putExtra("EXTRA_NUX_START", startPosition);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        final Intent i = getIntent();
        if (null != i) {
            // If the extra is missing, the current value (8) is kept as the default.
            startScreen = i.getIntExtra("EXTRA_NUX_START", startScreen);
        }

        // After recreation the fragment manager restores its fragments, so advancing again would
        // add a second step on top of them.
        if (savedInstanceState==null) {
            NuxFlowController.getInstance().advance(this);
        }

    }

    @Override
    public int getStartIndex() {
        return startScreen;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        final PopoverContentFragment fragment = (PopoverContentFragment) getSupportFragmentManager().
                findFragmentByTag("NUX_DIALOG_TAG");
        // When no fragment is attached under that tag, the result is dropped after super has
        // handled it.
        if (fragment!=null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
