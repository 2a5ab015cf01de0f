package com.path.server.path.model2;

/**
 * Marker for the reaction kinds a Reaction can carry.
 */
public interface Reaction$ReactionType{}
