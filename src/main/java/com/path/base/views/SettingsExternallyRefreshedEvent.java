/*
 * A class with no state; an instance carries meaning only through its type.
 */
package com.path.base.views;

public class SettingsExternallyRefreshedEvent {
}
