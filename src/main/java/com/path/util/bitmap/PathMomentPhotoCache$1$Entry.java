/*
 * Holds one memory-cache entry: a weak reference to a drawable and the version that drawable
 * reported when it was stored. A later lookup gets the drawable back only while it is still
 * reachable and tryAcquire accepts that stored version.
 */
package com.path.util.bitmap;

import com.path.frida.VaryingSizeRefCountedBitmapDrawable;

import java.lang.ref.WeakReference;

class PathMomentPhotoCache$1$Entry {
	final PathMomentPhotoCache$1 owner;
	WeakReference<VaryingSizeRefCountedBitmapDrawable> drawableRef;
	int version;

	PathMomentPhotoCache$1$Entry(PathMomentPhotoCache$1 owner, VaryingSizeRefCountedBitmapDrawable drawable) {
		this.owner = owner;
		this.drawableRef = new WeakReference<>(drawable);
		this.version = drawable.getVersion();
	}

	public VaryingSizeRefCountedBitmapDrawable acquire() {
		VaryingSizeRefCountedBitmapDrawable referent = this.drawableRef.get();
		VaryingSizeRefCountedBitmapDrawable drawable;
		if(referent == null) {
			drawable = null;
		} else if(referent.tryAcquire(this.version)) {
			drawable = referent;
		} else {
			drawable = null;
		}

		return drawable;
	}
}
