/*
 * Connects ExploreFlowRichItemView's five public view fields to the views in its inflated layout
 * by id, and clears them again on unbind.
 */
package com.path.base.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.path.R;

public class ExploreFlowRichItemView_ViewBinding implements Unbinder {
  private ExploreFlowRichItemView target;

  public ExploreFlowRichItemView_ViewBinding(ExploreFlowRichItemView target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from source or its view is not of the given class;
    // the quoted name identifies the field in that error.
    target.thumbnail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.nameText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    target.statText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.stat_text, "field 'statText'", TextView.class);
    target.gridLayerText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.grid_layer_text, "field 'gridLayerText'", RelativeLayout.class);
    target.emotionsRow = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.explore_emotion_row, "field 'emotionsRow'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ExploreFlowRichItemView target = this.target;
    // Unbinding works once: a second call throws, since the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.nameText = null;
    target.statText = null;
    target.gridLayerText = null;
    target.emotionsRow = null;
  }
}
