/*
 * Checked exception declared by the sync message methods for a conversation that is not ready.
 */
package com.path.controllers.message;

public class ConversationNotReadyException extends Exception {
}
