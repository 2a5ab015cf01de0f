/*
 * Checked exception with no state, declared by conversation-dependent MessageControllerApi
 * operations.
 */
package com.path.talk.controllers.message;

public class ConversationNotReadyException extends Exception {
}
