/*
 * Keeps the in-memory layer of the photo cache as a concurrent map from key to weakly held
 * entries. Each store wraps the drawable in a new entry that replaces any older one under the key.
 * Each lookup tries to acquire the drawable and deletes the entry when that fails, so stale keys
 * are pruned lazily on read.
 */
package com.path.util.bitmap;

import com.path.frida.BaseRgbBitampCache;
import com.path.frida.RefCountedBitmapDrawable;
import com.path.frida.VaryingSizeRefCountedBitmapDrawable;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

class PathMomentPhotoCache$1 implements BaseRgbBitampCache.RefCountingMemoryCache {
	final PathMomentPhotoCache cache;
	ConcurrentMap<String, PathMomentPhotoCache$1$Entry> map;

	PathMomentPhotoCache$1(PathMomentPhotoCache cache) {
		this.cache = cache;
		this.map = new ConcurrentHashMap<>();
	}

	@Override
	public RefCountedBitmapDrawable lookup(String key) {
		return this.get(key);
	}

	@Override
	public void store(String key, RefCountedBitmapDrawable drawable) {
		this.put(key, (VaryingSizeRefCountedBitmapDrawable)drawable);
	}

	public VaryingSizeRefCountedBitmapDrawable get(String key) {
		PathMomentPhotoCache$1$Entry entry = this.map.get(key);
		VaryingSizeRefCountedBitmapDrawable drawable;
		if(entry == null) {
			drawable = null;
		} else {
			drawable = entry.acquire();
			if(drawable == null) {
				// The two-argument remove deletes only this exact entry, so a newer entry put
				// under the same key between the get and here survives.
				this.map.remove(key, entry);
				drawable = null;
			}
		}

		return drawable;
	}

	public void put(String key, VaryingSizeRefCountedBitmapDrawable drawable) {
		this.map.put(key, new PathMomentPhotoCache$1$Entry(this, drawable));
	}

	@Override
	public void clear() {
		this.map.clear();
	}
}
