/*
 * Connects the activity's view fields to views in an inflated layout and later disconnects them.
 * The constructor looks up each id in source and stores the typed view in the matching field of
 * the activity. unbind sets the same fields to null and can succeed only once per binding.
 */
package com.path.camera;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.path.R;
import com.path.views.PagerDotView;

public class MultiPhotoEditActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private MultiPhotoEditActivity target;

  /**
   * source is the view whose hierarchy is searched for every id below.
   */
  public MultiPhotoEditActivity_ViewBinding(MultiPhotoEditActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing or the view has another
    // type, and the quoted field name appears in that error.
    target.photoContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.photo_container, "field 'photoContainer'", ViewPager.class);
    target.titleView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.cancelButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelButton'", ImageButton.class);
    target.cropButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.crop_button, "field 'cropButton'", ImageButton.class);
    target.nextButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.next, "field 'nextButton'", TextView.class);
    target.topControllers = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.top_controllers, "field 'topControllers'", RelativeLayout.class);
    target.photoStickerButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.photo_stickers, "field 'photoStickerButton'", Button.class);
    target.photoFilterButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.photo_filters, "field 'photoFilterButton'", Button.class);
    target.photoEditButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.photo_edit, "field 'photoEditButton'", Button.class);
    target.photoControllers = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.photo_controllers, "field 'photoControllers'", RelativeLayout.class);
    target.bottomControllers = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bottom_controllers, "field 'bottomControllers'", FrameLayout.class);
    target.cropControllers = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.crop_controllers, "field 'cropControllers'", CropControllers.class);
    target.cropView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'cropView'", CropView.class);
    target.filterPicker = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.filter_picker, "field 'filterPicker'", FilterPicker.class);
    target.photoEffectPicker2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.photo_effect_picker, "field 'photoEffectPicker2'", PhotoEffectPicker2.class);
    target.rootContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", RelativeLayout.class);
    target.pagerDotView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pager_dot_view, "field 'pagerDotView'", PagerDotView.class);
  }

  @Override
  public void unbind() {
    MultiPhotoEditActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is cleared here, so the activity holds no view references
    // after unbind.
    target.photoContainer = null;
    target.titleView = null;
    target.cancelButton = null;
    target.cropButton = null;
    target.nextButton = null;
    target.topControllers = null;
    target.photoStickerButton = null;
    target.photoFilterButton = null;
    target.photoEditButton = null;
    target.photoControllers = null;
    target.bottomControllers = null;
    target.cropControllers = null;
    target.cropView = null;
    target.filterPicker = null;
    target.photoEffectPicker2 = null;
    target.rootContainer = null;
    target.pagerDotView = null;
  }
}
