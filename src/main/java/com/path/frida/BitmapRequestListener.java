package com.path.frida;

/**
 * Receives the result of a bitmap request, or null when it could not be loaded. The listener
 * owns the result it is given and releases it when done.
 */
public interface BitmapRequestListener extends ContinuationCheck {
    void onRequestResult(BaseRgbBitampCache.BitmapRequest request, BitmapResult result);
}
