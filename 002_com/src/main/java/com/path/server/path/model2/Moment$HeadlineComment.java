package com.path.server.path.model2;

import java.io.Serializable;

/**
 * Headline comment on a moment.
 */
public class Moment$HeadlineComment extends Comment implements Serializable
{
    /**
     * True only when an id is set.
     */
    public boolean containsAuthorText() {
        return id != null;
    }
    private static final long serialVersionUID = 1L;
}
