/*
 * Empty marker event with no fields; listeners react to its type alone.
 */
package com.path.events.user;

public class UserLoggedInEvent {
}
