/*
 * Binds the fragment's recycler field to the R.id.recycler header-capable view on construction and
 * clears it on unbind.
 */
package com.path.fragments;

import android.view.View;

import butterknife.Unbinder;

import com.path.R;
import com.path.base.views.HeaderRecyclerView;

public class SimplePhotoGridFragment_ViewBinding implements Unbinder {
  private SimplePhotoGridFragment target;

  public SimplePhotoGridFragment_ViewBinding(SimplePhotoGridFragment target, View source) {
    this.target = target;

    target.recycler = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", HeaderRecyclerView.class);
  }

  @Override
  public void unbind() {
    SimplePhotoGridFragment target = this.target;
    // A second unbind throws, since the target reference is dropped after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
  }
}
