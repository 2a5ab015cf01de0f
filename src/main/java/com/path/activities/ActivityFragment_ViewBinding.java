/*
 * Binds an ActivityFragment's list view and suggestion stub from an inflated view and clears both
 * again on unbind. Each binding can be unbound once.
 */
package com.path.activities;

import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class ActivityFragment_ViewBinding implements Unbinder {
  private ActivityFragment target;

  public ActivityFragment_ViewBinding(ActivityFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name in its message when the id is absent
    // or the view has another type.
    target.activityList = Utils.findRequiredViewAsType(source, R.id.activity_list, "field 'activityList'", ListView.class);
    target.suggestionStub = Utils.findRequiredViewAsType(source, R.id.suggestion_stub, "field 'suggestionStub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    ActivityFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityList = null;
    target.suggestionStub = null;
  }
}
