/*
 * Connects an ExploreBannerDataView's six view fields to children found by id under a given root
 * view. unbind sets those fields back to null and can run only once.
 */
package com.path.base.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class ExploreBannerDataView_ViewBinding implements Unbinder {
  private ExploreBannerDataView target;

  public ExploreBannerDataView_ViewBinding(ExploreBannerDataView target, View view) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has the wrong type.
    target.thumbnail = Utils.findRequiredViewAsType(view, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.userPhoto = Utils.findRequiredViewAsType(view, R.id.user_photo, "field 'userPhoto'", CircularImageView.class);
    target.nameText = Utils.findRequiredViewAsType(view, R.id.name_text, "field 'nameText'", TextView.class);
    target.statText = Utils.findRequiredViewAsType(view, R.id.stat_text, "field 'statText'", TextView.class);
    target.gridLayerUser = Utils.findRequiredViewAsType(view, R.id.grid_layer_user, "field 'gridLayerUser'", RelativeLayout.class);
    target.playButton = Utils.findRequiredViewAsType(view, R.id.play_button, "field 'playButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExploreBannerDataView target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.userPhoto = null;
    target.nameText = null;
    target.statText = null;
    target.gridLayerUser = null;
    target.playButton = null;
  }
}
