/*
 * View holder for a select-people row that binds the title, image, checkbox and group avatar
 * container; SelectPeopleAdapter fills the avatar with member photos.
 */
package com.path.talk.selectpeople;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.adapters.ViewHolder;
import com.path.base.views.UserGroupAvatar;

public class SelectPeopleViewHolder extends ViewHolder {
  /**
   * Package-visible so SelectPeopleAdapter can bind photo URLs to it directly.
   */
  UserGroupAvatar avatar;

  public SelectPeopleViewHolder(View view) {
    super(view);
  }

  @Override
  public void bindView(View view) {
    setTitleView((TextView) view.findViewById(R.id.title));
    setImageView((ImageView) view.findViewById(R.id.image));
    setCheckBox((CheckBox) view.findViewById(R.id.checkbox));
    avatar = (UserGroupAvatar) view.findViewById(R.id.group_image_container);
  }
}
