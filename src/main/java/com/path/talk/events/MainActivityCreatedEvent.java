package com.path.talk.events;

/**
 * Posted when the chat list, the main screen of chat, is created.
 */
public class MainActivityCreatedEvent {
}
