/*
 * Contract for a step-based flow hosted by a NuxBaseActivity: read, advance or jump to a step, and
 * track a loading flag.
 */
package com.path.base.fragments.nux;

import android.os.Bundle;

import com.path.base.activities.nux.NuxBaseActivity;

public interface NuxFlowElement {

    int getCurrentStep();
    void goToNextStep();
    boolean hasNextStep();

    NuxBaseActivity getNuxActivity();
    void setLoading(boolean isLoading);

    boolean isLoading();

    void goToStep(int stepToGoto, Bundle step);
}
