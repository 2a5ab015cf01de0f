/*
 * Base for the new-user flow screens, giving each a fixed layout and container id, and leaving
 * subclasses to supply the index the flow starts from. Every onStop resets the process-wide
 * NuxFlowController, and every finish runs with no closing animation. Two flags are held for the
 * fragments inside: whether transitions are disabled, and whether a card has already dimmed the
 * background.
 */
package com.path.base.activities.nux;

import android.content.Intent;

import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.base.controllers.NuxFlowController;

public abstract class NuxBaseActivity extends BaseActivity {

    /**
     * Package-private; it changes only through setTransitionDisabled and is read through
     * getTransitionDisabled.
     */
    boolean transitionDisabled = false;
    private boolean darkRedCardBackGround = false;


    @Override
    protected boolean isHelperDisabled() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * NuxScreenActivity returns the index taken from its intent, and NuxSplashScreen always
     * returns 0.
     */
    public abstract int getStartIndex();

    @Override
    public void onStop() {
        super.onStop();

        final NuxFlowController nfc = NuxFlowController.getInstance();
        // onStop also runs when another activity covers this one, so the shared flow state is
        // cleared even if the user later comes back to this screen.
        nfc.reset();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 right after finish replaces the exit animation with none.
        overridePendingTransition(0, 0);
    }

    public void setTransitionDisabled(boolean disable) {
        transitionDisabled = disable;
    }

    public boolean getTransitionDisabled() {
        return transitionDisabled;
    }

    /**
     * Whether a card has already dimmed the screen behind the cards, so the next card does not
     * dim it again.
     */
    public void setDarkRedCardBackGround(boolean darkRedCardBackGround) {
        this.darkRedCardBackGround = darkRedCardBackGround;
    }

    public boolean isDarkRedCardBackGround() {
        return darkRedCardBackGround;
    }

    public int getLayoutResId() {
        return R.layout.nux_basic_screen;
    }

    /**
     * NuxSplashScreen adds its fragment to R.id.nux_basic_container directly rather than through
     * this getter.
     */
    public int getContainerId() {
        return R.id.nux_basic_container;
    }

}
