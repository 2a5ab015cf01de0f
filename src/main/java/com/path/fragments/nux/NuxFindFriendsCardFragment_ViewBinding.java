/*
 * Binds the fragment's list, done button and card message to views inside the source view, and
 * clears those fields on unbind. findRequiredViewAsType throws if a view id is missing or the view
 * has another type.
 */
package com.path.fragments.nux;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class NuxFindFriendsCardFragment_ViewBinding implements Unbinder {
  private NuxFindFriendsCardFragment target;

  public NuxFindFriendsCardFragment_ViewBinding(NuxFindFriendsCardFragment target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.nux_invite_friends_chooser_list, "field 'list'", ListView.class);
    target.finishButton = Utils.findRequiredViewAsType(source, R.id.nux_find_friend_done, "field 'finishButton'", TextView.class);
    target.cardMessage = Utils.findRequiredViewAsType(source, R.id.nux_find_friend_card_message, "field 'cardMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    NuxFindFriendsCardFragment target = this.target;
    // After the first unbind target is null, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.finishButton = null;
    target.cardMessage = null;
  }
}
