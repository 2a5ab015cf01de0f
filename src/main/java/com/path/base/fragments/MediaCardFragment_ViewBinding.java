/*
 * Binds MediaCardFragment's annotated view fields. The constructor finds each view by id under
 * source and casts it to the field's type, and unbind nulls the fields and drops the target.
 */
package com.path.base.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.MediaCardImageView;
import com.path.base.views.PathListView;

public class MediaCardFragment_ViewBinding implements Unbinder {
  private MediaCardFragment target;

  public MediaCardFragment_ViewBinding(MediaCardFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the field, when the id is missing or the view has
    // another type.
    target.bgImage = Utils.findRequiredViewAsType(source, R.id.media_cover_image, "field 'bgImage'", MediaCardImageView.class);
    target.playSpinner = Utils.findRequiredViewAsType(source, R.id.media_cover_image_play_spinner, "field 'playSpinner'", ProgressBar.class);
    target.mediaCoverImagePlay = Utils.findRequiredViewAsType(source, R.id.media_cover_image_play, "field 'mediaCoverImagePlay'", ImageView.class);
    target.bgPager = Utils.findRequiredViewAsType(source, R.id.media_cover_pager, "field 'bgPager'", ViewGroup.class);
    target.mediaContainer = Utils.findRequiredViewAsType(source, R.id.media_card_container, "field 'mediaContainer'", ViewGroup.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.media_list_view, "field 'listView'", PathListView.class);
  }

  @Override
  public void unbind() {
    MediaCardFragment target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgImage = null;
    target.playSpinner = null;
    target.mediaCoverImagePlay = null;
    target.bgPager = null;
    target.mediaContainer = null;
    target.listView = null;
  }
}
