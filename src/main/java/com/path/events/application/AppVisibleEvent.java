/*
 * Data-free event type; receiving it is itself the whole signal.
 */
package com.path.events.application;

public class AppVisibleEvent {
}
