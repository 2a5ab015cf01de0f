/*
 * Declares an empty package-private class with no members.
 */
package com.path.base.util;

class UnusedHelper {
}
