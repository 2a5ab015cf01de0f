/*
 * Declares an empty package-private class with no members.
 */
package com.path.internaluri;

class EmptyMarker {
}
