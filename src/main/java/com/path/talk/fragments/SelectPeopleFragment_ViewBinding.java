/*
 * Binds the four annotated view fields of SelectPeopleFragment from the inflated layout and clears
 * them again on unbind. Each lookup is required, so a view that is missing from the layout, or has
 * the wrong type, fails at bind time with an error naming the field.
 */
package com.path.talk.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.bubbleview.TokenizedEditText;

public class SelectPeopleFragment_ViewBinding implements Unbinder {

  private SelectPeopleFragment target;

  public SelectPeopleFragment_ViewBinding(SelectPeopleFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.searchBox = Utils.findRequiredViewAsType(source, R.id.search_box, "field 'searchBox'", TokenizedEditText.class);
    target.doneButton = Utils.findRequiredViewAsType(source, R.id.done_button, "field 'doneButton'", TextView.class);
    target.upButtonLayout = Utils.findRequiredViewAsType(source, R.id.up_button_container, "field 'upButtonLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SelectPeopleFragment target = this.target;
    // A second unbind throws because the first one cleared target. The local copy lets the fields
    // still be cleared after the reference is dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.searchBox = null;
    target.doneButton = null;
    target.upButtonLayout = null;
  }
}
