/*
 * Payload-free event type; as an ApplicationBusEvent, receivers react to its class alone.
 */
package com.path.base.events.location;

import com.path.base.events.ApplicationBusEvent;

public class NoLocationEvent extends ApplicationBusEvent {
}
