/*
 * Queues byte arrays in native memory through the bigmemory library, pairing each with a Java
 * payload kept in a separate FIFO. put copies the bytes in through putBuffer and queues the
 * payload under the payloads lock. take asks native code for the next size, optionally waiting,
 * fills a pooled array of exactly that size, and attaches the oldest payload, so the pairing holds
 * as long as native buffers come out in put order. Arrays are pooled by length and returned
 * through recycle. cancelWaiting targets a blocked take, and releaseMemory frees native memory,
 * after which put and take throw IllegalStateException.
 */
package com.path.video.utils;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.path.common.util.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ByteBufferFileMapBlockingQueue<E>{
    private int wrapperCount = 0;
    private int reusedPositions = 0;
    private int expandedCount = 0;
    /**
     * Pool keyed by exact array length, so an array is reused only for a buffer of the same size;
     * it is guarded by locking the SparseArray itself, since SparseArray is not thread-safe.
     */
    private final SparseArray<List<PooledBuffer>> freeBuffers = new SparseArray<List<PooledBuffer>>();
    private final ConcurrentLinkedQueue<Integer> freePositions = new ConcurrentLinkedQueue<Integer>();
    private final ConcurrentLinkedQueue<Integer> pendingPositions = new ConcurrentLinkedQueue<Integer>();
    private final SparseIntArray bufferSizes = new SparseIntArray();
    private final ConcurrentLinkedQueue<E> payloads = new ConcurrentLinkedQueue<E>();
    private int highestPosition = -1;
    private final SparseArray<ByteBuffer> mappedBuffers = new SparseArray<ByteBuffer>(20);
    private int headIndex = 0;
    private int tailIndex = 0;
    private int putCount = 0;
    private int takeCount = 0;
    private boolean released = false;

    static {
        System.loadLibrary("bigmemory");
    }

    private native long create(int size);

    private final long nativeHandle;
    public ByteBufferFileMapBlockingQueue(int capacity) {
        nativeHandle = create(capacity);
    }

    public void logStats() {
        Logger.info("&&&&&&&&&&&&& BYTE ARRAY WRAPPERS CREATED: %d", wrapperCount);
        Logger.info("&&&&&&&&&&&&& HIGHEST POSITION: %d", highestPosition);
        Logger.info("&&&&&&&&&&&&& MAX SIZE: %d", bufferSizes.get(highestPosition) + highestPosition);
        Logger.info("&&&&&&&&&&&&& REUSED POSITIONS: %d", reusedPositions);
        Logger.info("&&&&&&&&&&&&& EXPANDED COUNT: %d", expandedCount);
    }

    private native int putBuffer(long handle, byte[] bytes);

    private PooledBuffer acquireWrapper(int capacity) {
        PooledBuffer buffer;
        synchronized (freeBuffers) {
            List<PooledBuffer> buffers = freeBuffers.get(capacity);
            // A new array is allocated when no free array of exactly this length exists; emptied
            // lists stay in the map.
            if(buffers == null || buffers.size() == 0) {
                buffer = new PooledBuffer(capacity);
            } else {
                buffer = buffers.remove(0);
            }
        }
        return buffer;
    }

    public void put(byte[] src, E payload) {
        if(released) throw new IllegalStateException("Memory released :/");
        // The native put and the payload offer share the lock that take uses to poll payloads, so
        // concurrent puts cannot queue payloads in a different order from their buffers.
        synchronized (payloads) {
            int position = putBuffer(nativeHandle, src);
            payloads.offer(payload);
            if(payload == null) Logger.info("Added NULL payload for position %d", position);
        }
        putCount++;
    }

    private native int getNextBufferSize(long handle, boolean waitMode);

    private native boolean isInterrupted(long handle);

    private native int getBuffer(long handle, byte[] dst);

    public PooledBuffer take(boolean waitMode) throws InterruptedException {
        if(released) throw new IllegalStateException("Memory released :/");
        PooledBuffer buffer = null;
        // Any negative size makes take return null without touching the payload queue.
        int size = getNextBufferSize(nativeHandle, waitMode);
        // In wait mode, an interrupt is checked after the native wait returns and surfaces as
        // InterruptedException.
        if(waitMode && isInterrupted(nativeHandle)) throw new InterruptedException();
        if(size >= 0) {
            buffer = acquireWrapper(size);
            // A negative position recycles the array and returns null, leaving the payload queued
            // for the next buffer.
            buffer.position = getBuffer(nativeHandle, buffer.getBytes());
            if(buffer.position < 0) {
                buffer.recycle();
                buffer = null;
            } else {
                synchronized (payloads) {
                    // FIFO poll, so the payload taken is the oldest one not yet matched to a
                    // buffer.
                    buffer.payload = payloads.poll();
                    if(buffer.payload == null) Logger.info("Payload is NULL for position %d", buffer.position);
                }
                takeCount++;
            }
        }

        return buffer;
    }

    /**
     * Fixed-length array plus the position and payload that take sets; after recycle, the array
     * can be handed to another take, so a caller must stop using it.
     */
    public class PooledBuffer {
        private final byte[] bytes;
        private int position;
        private E payload;

        public PooledBuffer(int capacity) {
            bytes = new byte[capacity];
            wrapperCount++;
        }

        public byte[] getBytes() {
            return bytes;
        }
        public E getPayload() {
            return payload;
        }
        public int getPosition() {
            return position;
        }

        public void recycle() {
            synchronized (freeBuffers) {
                // SparseArray.get with a default does not insert it, so the put below is what
                // stores a newly created list.
                List<PooledBuffer> buffers = freeBuffers.get(bytes.length, new ArrayList<PooledBuffer>());
                buffers.add(this);
                freeBuffers.put(bytes.length, buffers);
            }
        }
    }

    private native void release(long handle);

    private native void interrupt(long handle);

    /**
     * After this call, put and take throw IllegalStateException.
     */
    public void releaseMemory() {
        release(nativeHandle);
        freeBuffers.clear();
        released = true;
    }

    /**
     * Meant for a take blocked in wait mode, which throws InterruptedException when isInterrupted
     * then reports true.
     */
    public void cancelWaiting() {
        interrupt(nativeHandle);
    }
}
