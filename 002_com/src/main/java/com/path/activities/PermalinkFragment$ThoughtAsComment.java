package com.path.activities;

import com.path.server.path.model2.Comment;

/**
 * A thought or sticker moment shown as a comment so it can use the comment row layout.
 */
class PermalinkFragment$ThoughtAsComment extends Comment {
    final boolean isStickerThought;

    public PermalinkFragment$ThoughtAsComment(boolean isSticker) {
        this.isStickerThought = isSticker;
    }
}
