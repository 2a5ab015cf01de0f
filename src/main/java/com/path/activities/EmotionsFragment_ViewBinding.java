/*
 * Finds the required ListView with id list in the source view and puts it in
 * EmotionsFragment.list. unbind clears that field, and calling unbind a second time throws
 * IllegalStateException.
 */
package com.path.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.path.R;

public class EmotionsFragment_ViewBinding implements Unbinder {
  private EmotionsFragment target;

  public EmotionsFragment_ViewBinding(EmotionsFragment target, View source) {
    this.target = target;

    target.list = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  public void unbind() {
    EmotionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
