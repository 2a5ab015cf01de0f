/*
 * Fills OpenMomentItemView's annotated view fields by finding them in the source view, and clears
 * them again on unbind. Four fields use the required lookup, which fails when the view is absent.
 * followButton uses the optional lookup, so it stays null when the layout has no follow_button,
 * which is why OpenMomentItemView wraps it in Optional.
 */
package com.path.base.views;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.widget.CacheableTextView;
import com.path.views.SpringTextView;
import com.path.views.widget.CacheableProfilePhotoWithReaction;
import com.path.views.widget.fast.layout.OMMomentPartialLayout;

public class OpenMomentItemView_ViewBinding implements Unbinder {
  private OpenMomentItemView target;

  public OpenMomentItemView_ViewBinding(OpenMomentItemView target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.om_detail_layout, "field 'layout'", RelativeLayout.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.media_root, "field 'body'", OMMomentPartialLayout.class);
    target.profilePhoto = Utils.findRequiredViewAsType(source, R.id.profile_photo, "field 'profilePhoto'", CacheableProfilePhotoWithReaction.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", CacheableTextView.class);
    target.followButton = Utils.findOptionalViewAsType(source, R.id.follow_button, "field 'followButton'", SpringTextView.class);
  }

  @Override
  public void unbind() {
    OpenMomentItemView target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the view references; OpenMomentItemView's body null check in
    // setPhotoIndex covers this state.
    target.layout = null;
    target.body = null;
    target.profilePhoto = null;
    target.authorName = null;
    target.followButton = null;
  }
}
