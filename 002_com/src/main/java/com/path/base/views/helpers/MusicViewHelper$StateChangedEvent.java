package com.path.base.views.helpers;

import com.path.base.events.ApplicationBusEvent;

/**
 * Indicate that the music player's state has changed.
 */
public class MusicViewHelper$StateChangedEvent extends ApplicationBusEvent {}
