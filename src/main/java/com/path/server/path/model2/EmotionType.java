/*
 * Fixed set of reaction types; unknown is the value Emotion uses for unrecognised names and
 * rejects in validate.
 */
package com.path.server.path.model2;

import java.io.Serializable;

public enum EmotionType implements Reaction.ReactionType, Serializable {
    happy, laugh, surprise, sad, love, comment, sheep, unknown;

    private static final long serialVersionUID = 1L;
}
