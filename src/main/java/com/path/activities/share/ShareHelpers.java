/*
 * An empty package-private class with no fields or methods.
 */
package com.path.activities.share;

class ShareHelpers {
}
