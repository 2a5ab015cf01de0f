/*
 * Declares an empty class with no fields or methods.
 */
package com.path.base.views.widget;

class EmptyWidgetMarker {
}
