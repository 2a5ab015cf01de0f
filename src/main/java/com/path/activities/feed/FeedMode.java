/*
 * Four constants naming feed modes: normal, search, circle and friends.
 */
package com.path.activities.feed;

public enum FeedMode {
    NORMAL, SEARCH, CIRCLE, FRIENDS
}
