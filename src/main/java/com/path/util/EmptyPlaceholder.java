/*
 * Declares an empty package-private class with no members.
 */
package com.path.util;

class EmptyPlaceholder {
}
