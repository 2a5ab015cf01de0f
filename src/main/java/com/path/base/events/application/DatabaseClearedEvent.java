/*
 * Marker event with no data; subscribers react to its type alone.
 */
package com.path.base.events.application;

public class DatabaseClearedEvent {
}
