package com.path.internaluri.providers.moments;

import com.path.internaluri.UriClass;

/**
 * Opens a shopping moment to comment on it, at the given comment when there is one.
 */
@UriClass(internalUri = "path://moments/{momentId}/shopping/comments/{commentId}")
public class ShoppingCommentUri extends ShoppingMomentUri {

    public ShoppingCommentUri() {
    }

    public ShoppingCommentUri(String momentId, String commentId) {
        super(momentId);
        this.commentId = commentId;
        this.showKeyboard = true;
    }
}
