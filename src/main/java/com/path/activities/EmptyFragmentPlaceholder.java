/*
 * Empty package-private class; it declares no members and does nothing.
 */
package com.path.activities;

class EmptyFragmentPlaceholder {
}
