/*
 * Concrete subclass of UserConversationBase; each constructor passes its arguments unchanged, so
 * all state and merge logic live in the base class.
 */
package com.path.server.path.model2;

public class UserConversation extends UserConversationBase {

    public UserConversation() {
        super();
    }

    public UserConversation(Long id) {
        super(id);
    }

    public UserConversation(Long id, String convNodeId, String userJabberId, Integer participantCountWithoutMe) {
        super(id, convNodeId, userJabberId, participantCountWithoutMe);
    }

}
