package com.path.views.helpers;

import com.path.base.events.ApplicationBusEvent;

/**
 * Posted whenever the playing track changes so listeners can refresh play icons.
 */
public class MusicViewHelper$StateChangedEvent extends ApplicationBusEvent {
}
