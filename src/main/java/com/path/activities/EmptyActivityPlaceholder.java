/*
 * Empty package-private class with no fields, methods or behavior.
 */
package com.path.activities;

class EmptyActivityPlaceholder {
}
