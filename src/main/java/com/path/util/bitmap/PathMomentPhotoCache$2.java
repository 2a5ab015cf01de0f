/*
 * Drains the cache's pending bitmap requests, one request per run, on the cache's single-thread
 * executor. Each run takes one callback and its request from the shared map, then loads and
 * delivers the drawable if the callback still wants it. It resubmits itself while requests remain
 * and otherwise clears the flag that lets enqueueRequest start a new drain.
 */
package com.path.util.bitmap;

import com.path.common.util.Ln;
import com.path.frida.BaseRgbBitampCache;
import com.path.frida.VaryingSizeRefCountedBitmapDrawable;

import java.util.Enumeration;

class PathMomentPhotoCache$2 implements Runnable {
	final PathMomentPhotoCache cache;

	PathMomentPhotoCache$2(PathMomentPhotoCache cache) {
		this.cache = cache;
	}

	@Override
	public void run() {
		this.cache.drainScheduled = true;
		if(this.cache.pendingRequests.size() > 0) {
			try {
				Enumeration<BaseRgbBitampCache.Callback> enumeration = this.cache.pendingRequests.keys();
				BaseRgbBitampCache.Callback callback = null;
				// Takes whichever callback the map enumerates first, which follows hash order
				// rather than arrival order.
				if(enumeration.hasMoreElements()) {
					callback = enumeration.nextElement();
				}

				if(callback != null) {
					BaseRgbBitampCache.BitmapRequest request = this.cache.pendingRequests.remove(callback);
					// A request whose callback no longer wants it is dropped without loading or
					// delivery.
					if(request != null && callback.shouldProcess(request)) {
						VaryingSizeRefCountedBitmapDrawable drawable = (VaryingSizeRefCountedBitmapDrawable)this.cache.loadDrawable(request, callback);
						this.cache.deliver(callback, drawable, request);
					}
				}
			} catch (Exception e) {
				// A failure is only logged, so the finally block below still reschedules the drain
				// or clears the flag.
				Ln.e(e, "PATHMOMENTCACHE - concurrency Issue", new Object[0]);
			} finally {
				// keep draining while requests remain, otherwise allow a new drain to be scheduled
				synchronized(this.cache.pendingRequests) {
					if(this.cache.pendingRequests.size() > 0) {
						this.cache.executor.execute(this);
					} else {
						this.cache.drainScheduled = false;
					}
				}
			}
		}
	}
}
