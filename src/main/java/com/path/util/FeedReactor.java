/*
 * Immutable record of one user shown as reacting to a moment, holding their visibility and
 * reaction type. ReactorCollector builds these.
 */
package com.path.util;

import com.path.server.path.model2.Reaction.ReactionType;
import com.path.server.path.model2.User;

public class FeedReactor {

    private User user;
    /**
     * False for users who are listed but not counted, such as the allowed users of a private
     * moment.
     */
    private boolean visible;
    /**
     * Null for users added without a reaction, such as seen-its and the author.
     */
    private ReactionType reactionType;

    FeedReactor(User user, boolean visible, ReactionType reactionType) {
        this.user = user;
        this.visible = visible;
        this.reactionType = reactionType;
    }

    public boolean isVisible() {
        return visible;
    }

    public ReactionType getReactionType() {
        return reactionType;
    }

    public User getUser() {
        return user;
    }


}
