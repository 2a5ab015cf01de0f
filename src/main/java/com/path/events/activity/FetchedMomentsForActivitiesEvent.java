/*
 * A marker type with no data, so only its class carries meaning.
 */
package com.path.events.activity;

public class FetchedMomentsForActivitiesEvent {
}
