/*
 * Payload-free signal; subscribers act on the event type alone, since it carries no data.
 */
package com.path.base.events.place;

public class NoNeedToSearchPlacesEvent {
}
