/*
 * Lets a view release what it holds when ViewRecycler walks the tree.
 */
package com.path.common.util.view;

public interface Recyclable {
    public void recycle();
}
