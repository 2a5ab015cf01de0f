/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.path.base.activities.composers;

class ComposeMarker {
}
