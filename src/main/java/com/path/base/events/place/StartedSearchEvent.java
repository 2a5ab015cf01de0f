/*
 * Payload-free ApplicationBusEvent; receivers react to its type, since it has no fields.
 */
package com.path.base.events.place;

import com.path.base.events.ApplicationBusEvent;

public class StartedSearchEvent extends ApplicationBusEvent {
}
