/*
 * Fieldless ApplicationBusEvent subclass, so the event's type alone is the whole signal.
 */
package com.path.events.search;

import com.path.base.events.ApplicationBusEvent;

public class StartedSearchEvent extends ApplicationBusEvent {}
