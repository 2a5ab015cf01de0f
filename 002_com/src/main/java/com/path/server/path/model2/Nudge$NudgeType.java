package com.path.server.path.model2;

import java.io.Serializable;

/**
 * unknown is the fallback value used when parsing, and validate rejects it.
 */
public enum Nudge$NudgeType implements Reaction$ReactionType, Serializable {

    photo,
    place,
    thought,
    music,
    unknown;

    private static final long serialVersionUID = 1L;
}
