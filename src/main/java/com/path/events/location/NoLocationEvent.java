/*
 * Fieldless ApplicationBusEvent subclass, so the event's type alone is the whole signal.
 */
package com.path.events.location;

import com.path.base.events.ApplicationBusEvent;

public class NoLocationEvent extends ApplicationBusEvent {}
