/*
 * Empty package-private class with no fields or methods.
 */
package com.path.base.fragments;

class EmptyPlaceholder {
}
