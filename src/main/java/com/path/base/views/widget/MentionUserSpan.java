/*
 * A highlightable span that, when clicked, posts a navigation event for its user's internal URI.
 * styleMentions places it on name-prefixed comment text.
 */
package com.path.base.views.widget;

import android.view.View;

import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.users.UserUri;

class MentionUserSpan extends HighlightClickableSpan {
    final MentionHelper owner;
    final String userId;

    MentionUserSpan(MentionHelper owner, String userId) {
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public void onClick(View widget) {
        NavigationBus.postInternalUriEvent(UserUri.createFor(userId));
    }

}
