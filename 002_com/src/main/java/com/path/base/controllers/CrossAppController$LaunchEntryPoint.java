package com.path.base.controllers;

/**
 * Marker passed to onBeforeLaunch and getFallbackRunnable; it declares no methods.
 */
public interface CrossAppController$LaunchEntryPoint {
}
