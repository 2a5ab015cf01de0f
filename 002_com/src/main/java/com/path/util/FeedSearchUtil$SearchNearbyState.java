package com.path.util;

/**
 * The ordinal is saved in a Bundle, so reordering breaks restored state.
 */
public enum FeedSearchUtil$SearchNearbyState {
    DISABLED,LOCATING,LOCATED
}
