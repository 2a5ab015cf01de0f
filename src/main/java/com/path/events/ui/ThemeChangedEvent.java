package com.path.events.ui;

/**
 * Posted when the seasonal theme setting changes, so screens rebuild their themed parts.
 */
public class ThemeChangedEvent {
}
