/*
 * Four constants naming feed kinds: friend, mixed, self, incoming request.
 */
package com.path.activities.feed;

import java.io.Serializable;

public enum FeedType implements Serializable {
    FRIEND (),
    MIXED (),
    SELF (),
    INCOMING_REQUEST ();
}
