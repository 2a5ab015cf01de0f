/*
 * Payload-free event; subscribers react to its type alone, since it has no fields.
 */
package com.path.base.events.user;

public class UserLoggedInEvent {
}
