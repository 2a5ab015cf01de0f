package com.path.talk.events;

/**
 * Posted after the user's settings were fetched from the server.
 */
public class FetchedSettingsEvent {
}
