package com.path.nativebitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Memory cache of decoded photos, sized by their byte count. Entries are decoded from the cached
 * file on put and dropped when evicted.
 */
public class NativeBitmapLruCache<K> extends NativeLruCache<K, NativeBitmapLruCache.NativeBitmap<K>> {

    public NativeBitmapLruCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Decodes the file at path (stored in the given format) and caches it under key. A file that
     * cannot be decoded leaves no entry.
     */
    public NativeBitmap<K> put(K key, String path, Bitmap.CompressFormat format) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            remove(key);
            return null;
        }
        NativeBitmap<K> nativeBitmap = new NativeBitmap<K>(key, bitmap, format);
        put(key, nativeBitmap);
        return nativeBitmap;
    }

    /**
     * A decoded photo held by the cache. Once released it is no longer valid; views that still
     * show its bitmap keep their own reference.
     */
    public static class NativeBitmap<K> implements NativeLruCache.NativeLruCacheEntry {
        private final K key;
        private final Bitmap.CompressFormat format;
        private volatile Bitmap bitmap;

        public NativeBitmap(K key, Bitmap bitmap, Bitmap.CompressFormat format) {
            this.key = key;
            this.bitmap = bitmap;
            this.format = format;
        }

        /**
         * Decodes an encoded image held in memory, outside any cache; null when it cannot be
         * decoded.
         */
        public static <K> NativeBitmap<K> fromBytes(byte[] bytes, Bitmap.CompressFormat format) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return bitmap == null ? null : new NativeBitmap<K>(null, bitmap, format);
        }

        public K getKey() {
            return key;
        }

        public Bitmap.CompressFormat getFormat() {
            return format;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public int size() {
            Bitmap b = bitmap;
            return b != null ? b.getRowBytes() * b.getHeight() : 0;
        }

        @Override
        public boolean isValid() {
            Bitmap b = bitmap;
            return b != null && !b.isRecycled();
        }

        @Override
        public void release() {
            bitmap = null;
        }
    }
}
