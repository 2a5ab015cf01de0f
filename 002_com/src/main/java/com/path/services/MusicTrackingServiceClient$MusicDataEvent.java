package com.path.services;

import com.path.base.events.ApplicationBusEvent;

/**
 * With both title and artist null, the event means no track is known.
 */
public class MusicTrackingServiceClient$MusicDataEvent extends ApplicationBusEvent {
    String title;
    String artist;
    long lastUpdated;
}
