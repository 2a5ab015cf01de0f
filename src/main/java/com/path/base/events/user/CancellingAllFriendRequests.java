/*
 * Payload-free event; receivers respond to its type, since it has no fields.
 */
package com.path.base.events.user;

public class CancellingAllFriendRequests {
}
