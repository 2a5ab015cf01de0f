/*
 * Maps strings to ints using a fixed power-of-two array of chained buckets. put adds an entry to
 * the head of a chain, and get walks that chain comparing keys by reference, returning NaN when
 * nothing matches. The table never resizes after construction.
 */
package com.path.android.processor.helpers;

public class InternalizedStringToIntMap {
    public static final int NaN = -1;
    public static final int Unknown = -2;

    private final Bucket[] rootBuckets;
    private final int hashMask;
    private final int size;

    public InternalizedStringToIntMap(int size) {
        this.size = findSize(size);

        hashMask = this.size - 1;
        rootBuckets = new Bucket[this.size];
    }

    public void put(String key, int value) {
        // hashCode may be negative; masking with size-1 keeps the index in 0..size-1 because size
        // is a power of two.
        final int code = key.hashCode() & hashMask;
        // Entries are prepended, so putting a key again shadows its older value instead of
        // replacing it, and get finds the newest first.
        rootBuckets[code] = new Bucket(key, value, rootBuckets[code]);
    }

    // Keys are compared by identity, so only interned strings are found.
    public int get(String key) {
        int result = NaN;
        final int code = key.hashCode() & hashMask;
        final Bucket rootBucket = rootBuckets[code];
        if (rootBucket == null) {
            result = NaN;
        } else if (rootBucket.key == key) {
            result = rootBucket.value;
        } else {
            Bucket currentBucket = rootBucket.next;
            while (currentBucket != null) {
                if (currentBucket.key == key) {
                    result = currentBucket.value;
                    break;
                } else {
                    currentBucket = currentBucket.next;
                }
            }
        }

        return result;
    }

    private static final int findSize(int size) {
        // Targets twice the request up to 32 and 1.25 times above it, then rounds up to a power of
        // two of at least 2: 10 gives 20 then 32, 100 gives 125 then 128, and 0 gives 2.
        int targetCapacity = (size <= 32 ? size + size : size + (size >> 2));
        int newCapacity = 2;
        while (newCapacity < targetCapacity) {
            newCapacity <<= 1;
        }

        return newCapacity;
    }

    static final class Bucket {
        String key;
        int value;

        Bucket next;

        Bucket(String forKey, int value, Bucket next) {
            this.key = forKey;
            this.value = value;
            this.next = next;
        }
    }
}
