/*
 * Binds the alert card's title and message views and clears them again. The constructor looks up
 * both required views by id in the source view and stores them on the fragment, and unbind sets
 * both back to null.
 */
package com.path.base.fragments.nux;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.path.R;

public class NuxAlertCardFragment_ViewBinding implements Unbinder {
  private NuxAlertCardFragment target;

  public NuxAlertCardFragment_ViewBinding(NuxAlertCardFragment target, View source) {
    this.target = target;

    target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nux_alert_title, "field 'title'", TextView.class);
    target.message = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nux_alert_message, "field 'message'", TextView.class);
  }

  @Override
  public void unbind() {
    NuxAlertCardFragment target = this.target;
    // A second unbind throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.message = null;
  }
}
