/*
 * A yes/no test on a single message; RefreshFilterWithMessageIds matches by id.
 */
package com.path.activities.messaging;

import com.path.server.path.model2.Message;

interface ChatConversationFragment$RefreshFilter {
    boolean matches(Message message);
}
