/*
 * Connects the conversation list fragment's view fields to views found by id in its inflated
 * layout, and clears them again on unbind. Each lookup is a required one, so a missing id or a
 * view of the wrong type fails while binding rather than later. After unbind the fields are null,
 * so the fragment must not touch them until it is bound again.
 */
package com.path.talk.fragments;

import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.talk.views.messaging.ConversationsBackgroundContainer;

public class ConversationListFragment_ViewBinding implements Unbinder {
  private ConversationListFragment target;

  public ConversationListFragment_ViewBinding(ConversationListFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", ViewStub.class);
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.conversationsBackgroundContainer = Utils.findRequiredViewAsType(source, R.id.list_view_background, "field 'conversationsBackgroundContainer'", ConversationsBackgroundContainer.class);
  }

  @Override
  public void unbind() {
    ConversationListFragment target = this.target;
    // unbind works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind detectable.
    this.target = null;

    target.listView = null;
    target.empty = null;
    target.loading = null;
    target.conversationsBackgroundContainer = null;
  }
}
