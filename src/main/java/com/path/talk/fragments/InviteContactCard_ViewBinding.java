/*
 * Connects the invite card's inviteContactText field to the TextView with id invite_contact_text,
 * failing at bind time if it is absent, and sets the field back to null on unbind.
 */
package com.path.talk.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class InviteContactCard_ViewBinding implements Unbinder {
  private InviteContactCard target;

  public InviteContactCard_ViewBinding(InviteContactCard target, View source) {
    this.target = target;

    target.inviteContactText = Utils.findRequiredViewAsType(source, R.id.invite_contact_text, "field 'inviteContactText'", TextView.class);
  }

  @Override
  public void unbind() {
    InviteContactCard target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inviteContactText = null;
  }
}
