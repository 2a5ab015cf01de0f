/*
 * Sets out what a popover card exposes: its arguments bundle, its title and message views, up to
 * two buttons with flags for whether each has text, and hooks that run an action id or set the
 * card's state.
 */
package com.path.base.fragments.nux;

import android.os.Bundle;
import android.widget.TextView;

import com.path.base.views.widget.BasicButton;

public interface NuxPopoverView extends NuxCard {
    boolean hasSecondaryButtonText();
    boolean hasPrimaryButtonText();
    Bundle getArguments();
    TextView getTitleView();
    TextView getMessageView();
    BasicButton getPrimaryButton();
    BasicButton getSecondaryButton();
    void setTitle(int i);
    void setMessage(int i);
    void performAction(int actionId);
    void setNuxState(int state);
}
