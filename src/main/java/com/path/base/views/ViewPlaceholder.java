package com.path.base.views;

/**
 * Marker type with no members.
 */
public class ViewPlaceholder {
}
