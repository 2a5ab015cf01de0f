package com.path.frida;

/**
 * Asked while a request loads; false drops the load because nobody wants its result any more.
 */
public interface ContinuationCheck {
    boolean shouldContinue(BaseRgbBitampCache.BitmapRequest request);
}
