/*
 * What a Nux card offers: moving to a step with arguments, checking that its activity is alive,
 * giving its activity and step, enabling its buttons, dismissing, and handling back.
 */
package com.path.base.fragments.nux;

import android.os.Bundle;

import com.path.base.activities.nux.NuxBaseActivity;

public interface NuxCard  {
    void proceed(int step, Bundle arguments);

    boolean isActivityAlive();

    NuxBaseActivity getNuxActivity();

    void dismiss();

    int getStep();

    void setEnabled(boolean b);

    boolean onBackPressed();
}
