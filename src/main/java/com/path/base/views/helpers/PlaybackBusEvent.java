/*
 * Bus event that MusicItemBinder posts when its playing track changes.
 */
package com.path.base.views.helpers;

import com.path.base.events.ApplicationBusEvent;

public class PlaybackBusEvent extends ApplicationBusEvent {
}
