/*
 * Predicate that decides whether a single message should be refreshed.
 */
package com.path.talk.fragments;

import com.path.server.path.model2.Message;

interface MessageRefreshFilter {
    boolean shouldRefresh(Message message);
}
