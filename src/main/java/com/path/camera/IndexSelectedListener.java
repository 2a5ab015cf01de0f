/*
 * Callback that receives a selected integer index.
 */
package com.path.camera;

interface IndexSelectedListener {
    public abstract void onSelected(int index);
}
