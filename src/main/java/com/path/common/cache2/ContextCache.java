package com.path.common.cache2;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * A weak cache that can be used for getting a cached object as long as the context is the same
 */
public class ContextCache<T> {
  private WeakReference<Context> contextRef;
  private WeakReference<T> objectRef;

  public T getIfSameContext(final Context context) {
    // Contexts are compared by identity, and a collected context or cached object yields null.
    if (contextRef == null || contextRef.get() != context)
      return null;
    return objectRef.get();
  }

  public void put(final Context context, final T object) {
    contextRef = new WeakReference<Context>(context);
    objectRef = new WeakReference<T>(object);
  }

  public void clear() {
    contextRef = null;
    objectRef = null;
  }
}
