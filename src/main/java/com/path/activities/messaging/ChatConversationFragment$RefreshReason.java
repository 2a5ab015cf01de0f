/*
 * The three reasons a RefreshConversationTask carries through to refreshMessages.
 */
package com.path.activities.messaging;

enum ChatConversationFragment$RefreshReason {
    DEFAULT,
    NEW_MESSAGE,
    LOAD_HISTORY
}
