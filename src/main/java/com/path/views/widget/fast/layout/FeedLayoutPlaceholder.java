/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.path.views.widget.fast.layout;

class FeedLayoutPlaceholder {
}
