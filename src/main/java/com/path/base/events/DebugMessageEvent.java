package com.path.base.events;

/**
 * A debug-build message to the main screen; release builds post none.
 */
public class DebugMessageEvent {
}
