package com.path.internaluri.providers.moments;

import com.path.internaluri.UriClass;

/**
 * Opens a moment's permalink at one of its comments.
 */
@UriClass(internalUri = "path://moments/{momentId}/comments/{commentId}")
public class CommentUri extends MomentsInternalUriProvider {

    public CommentUri() {
    }

    public CommentUri(String momentId, String commentId) {
        super(momentId);
        this.commentId = commentId;
    }
}
