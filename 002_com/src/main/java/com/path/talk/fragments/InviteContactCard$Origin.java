package com.path.talk.fragments;

/**
 * Where the invite card was opened from; its ordinal is what is passed in the arguments bundle.
 */
public enum InviteContactCard$Origin {
        ADD_PEOPLE,
        COMPOSE
    }
