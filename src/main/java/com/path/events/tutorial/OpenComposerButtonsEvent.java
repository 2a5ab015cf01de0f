/*
 * Empty class, so an instance carries no data and its type is the whole message.
 */
package com.path.events.tutorial;

public class OpenComposerButtonsEvent {
}
