/*
 * Contract for an alert in the NUX flow: its title and message views, two buttons with enabled
 * flags and resource-id text setters, and its argument Bundle.
 */
package com.path.base.fragments.nux;

import android.os.Bundle;
import android.widget.TextView;

import com.path.base.views.widget.BasicButton;

public interface NuxAlert extends NuxFlowElement {
    TextView getMessageView();
    TextView getTitleView();
    boolean isPrimaryEnabled();
    boolean isSecondaryEnabled();
    void setPrimaryButtonText(int res);
    void setSecondaryButtonText(int res);
    BasicButton getPrimaryButton();
    BasicButton getSecondaryButton();
    Bundle getArguments();
}
