package com.path.events.chooser;

/**
 * Asks the chooser layout to refresh its items.
 */
public class ChooserRefreshEvent {
}
