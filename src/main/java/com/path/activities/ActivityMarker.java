/*
 * Empty marker interface; implementing it adds no members.
 */
package com.path.activities;

public interface ActivityMarker {
}
