/*
 * An empty package-private class that declares no fields or methods.
 */
package com.path.base.views.holders;

class ViewHolderPlaceholder {
}
