package com.path.talk.events.user;

/**
 * Posted after users looked up by jabber id were stored.
 */
public class FetchedUsersEvent {
}
