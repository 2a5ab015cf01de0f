/*
 * Values that report their byte size and release their resources when disposed.
 */
package com.path.nativebitmap;

public interface Disposable {
    public abstract int byteSize();
    public abstract void dispose();
}
