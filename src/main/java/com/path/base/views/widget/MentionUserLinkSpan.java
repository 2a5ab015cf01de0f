/*
 * A highlightable span that, when clicked, posts a navigation event for the internal URI of its
 * user id. linkMentions creates it over mention ranges.
 */
package com.path.base.views.widget;

import android.view.View;

import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.users.UserUri;

class MentionUserLinkSpan extends HighlightClickableSpan {
    final MentionHelper owner;
    final String userId;

    MentionUserLinkSpan(MentionHelper owner, String userId) {
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public void onClick(View widget) {
        NavigationBus.postInternalUriEvent(UserUri.createFor(userId));
    }
}
