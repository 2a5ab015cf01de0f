package com.path.server.path.model2;

/**
 * Parsing falls back to unknown, and getState returns unknown when the state is null.
 */
public enum User$State {
    enabled, disabled, unknown
}
