/*
 * Binds the list view of BaseSearchAndComposeFragment: the constructor finds list_view in the
 * source view and requires it to be a ListView. Unbind clears the field and may run once, since a
 * second call throws IllegalStateException.
 */
package com.path.base.activities.composers;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.path.R;

public class BaseSearchAndComposeFragment_ViewBinding implements Unbinder {
  private BaseSearchAndComposeFragment target;

  public BaseSearchAndComposeFragment_ViewBinding(BaseSearchAndComposeFragment target,
      View source) {
    this.target = target;

    target.listView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    BaseSearchAndComposeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
