package com.path.camera.recorder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.path.common.util.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * One track of an Mp4Recorder: a MediaCodec encoder drained on its own thread into the recorder's
 * muxer. frameAvailableSoon asks for a drain; stopRecording ends the stream and releases the codec.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class MediaEncoder implements Runnable {
    protected static final int TIMEOUT_USEC = 10000;

    protected final Object sync = new Object();
    protected final RecorderListener listener;
    protected MediaCodec mediaCodec;
    /**
     * Set once the end of the input stream was signalled; the drain then runs until the codec
     * reports its last buffer.
     */
    protected volatile boolean recordingIsStopping;
    /**
     * True once this encoder's track is in the muxer and the muxer runs.
     */
    protected boolean started;
    /**
     * Presentation time of the first sample written, -1 until then.
     */
    protected long muxerStartTimeUs = -1;

    private final WeakReference<Mp4Recorder> muxerRef;
    private volatile boolean capturing;
    private volatile boolean requestStop;
    private int requestDrain;
    private int trackIndex = -1;
    private long lastPresentationTimeUs;
    private MediaCodec.BufferInfo bufferInfo;

    /**
     * Registers with the muxer and starts the drain thread; returns once that thread runs.
     */
    public MediaEncoder(final Mp4Recorder muxer, final RecorderListener listener) {
        if (muxer == null) {
            throw new NullPointerException("Mp4Recorder is null");
        }
        this.muxerRef = new WeakReference<>(muxer);
        this.listener = listener;
        muxer.addEncoder(this);
        synchronized (sync) {
            bufferInfo = new MediaCodec.BufferInfo();
            new Thread(this, getClass().getSimpleName()).start();
            try {
                sync.wait();
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Asks the drain thread for one more pass; false once the encoder is not capturing.
     */
    public boolean frameAvailableSoon() {
        synchronized (sync) {
            if (!capturing || requestStop) {
                return false;
            }
            requestDrain++;
            sync.notifyAll();
        }
        return true;
    }

    @Override
    public void run() {
        synchronized (sync) {
            requestStop = false;
            requestDrain = 0;
            sync.notify();
        }
        while (true) {
            final boolean localRequestStop;
            final boolean localRequestDrain;
            synchronized (sync) {
                localRequestStop = requestStop;
                localRequestDrain = requestDrain > 0;
                if (localRequestDrain) {
                    requestDrain--;
                }
            }
            if (localRequestStop) {
                drain();
                signalEndOfStream();
                drain();
                release();
                break;
            }
            if (localRequestDrain) {
                drain();
            } else {
                synchronized (sync) {
                    try {
                        if (!requestStop && requestDrain == 0) {
                            sync.wait();
                        }
                    } catch (final InterruptedException e) {
                        break;
                    }
                }
            }
        }
        synchronized (sync) {
            requestStop = true;
            capturing = false;
        }
    }

    protected abstract void prepare() throws IOException;

    void startRecording() {
        synchronized (sync) {
            capturing = true;
            requestStop = false;
            sync.notifyAll();
        }
    }

    void stopRecording() {
        synchronized (sync) {
            if (!capturing || requestStop) {
                return;
            }
            requestStop = true;
            sync.notifyAll();
        }
    }

    /**
     * Frees the codec and leaves the muxer; the last encoder to leave stops it.
     */
    protected void release() {
        if (listener != null) {
            try {
                listener.onEncoderDetached(this);
            } catch (final Exception e) {
                Logger.error(e, "encoder detach listener failed");
            }
        }
        capturing = false;
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
                mediaCodec.release();
            } catch (final Exception e) {
                Logger.error(e, "failed releasing MediaCodec");
            }
            mediaCodec = null;
        }
        if (started) {
            final Mp4Recorder muxer = muxerRef.get();
            if (muxer != null) {
                Logger.debug("%s wrote %d us", getClass().getSimpleName(), lastPresentationTimeUs - muxerStartTimeUs);
                if (muxer.stopMuxer() && listener != null) {
                    listener.onRecordingStopped();
                }
            }
            started = false;
        }
        bufferInfo = null;
    }

    /**
     * Ends the input with an empty end-of-stream buffer; encoders fed from a surface override it.
     */
    protected void signalEndOfStream() {
        encode(null, 0, getPresentationTimeUs());
    }

    /**
     * Queues raw input; a null buffer marks the end of the stream.
     */
    protected void encode(final ByteBuffer buffer, final int length, final long presentationTimeUs) {
        if (!capturing || mediaCodec == null) {
            return;
        }
        final ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
        while (capturing) {
            final int inputBufferIndex = mediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            if (inputBufferIndex >= 0) {
                final ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                if (buffer != null) {
                    inputBuffer.put(buffer);
                }
                if (length <= 0) {
                    recordingIsStopping = true;
                    mediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    mediaCodec.queueInputBuffer(inputBufferIndex, 0, length, presentationTimeUs, 0);
                }
                break;
            }
        }
    }

    /**
     * Moves encoded output to the muxer. The first format change adds this track and waits until
     * every track of the recorder is in, so the muxer can start.
     */
    protected void drain() {
        if (mediaCodec == null) {
            return;
        }
        final Mp4Recorder muxer = muxerRef.get();
        if (muxer == null) {
            Logger.warn("muxer is unexpectedly null");
            return;
        }
        ByteBuffer[] encoderOutputBuffers = mediaCodec.getOutputBuffers();
        int count = 0;
        while (capturing) {
            final int encoderStatus = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // No output yet; without end of stream, give up after a few tries.
                if (!recordingIsStopping && ++count > 5) {
                    break;
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = mediaCodec.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (started) {
                    throw new IllegalStateException("format changed twice");
                }
                final MediaFormat format = mediaCodec.getOutputFormat();
                trackIndex = muxer.addTrack(format);
                started = true;
                if (!muxer.start()) {
                    synchronized (muxer) {
                        while (!muxer.isStarted()) {
                            try {
                                muxer.wait(100);
                            } catch (final InterruptedException e) {
                                return;
                            }
                        }
                    }
                }
            } else if (encoderStatus >= 0) {
                final ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config went to the muxer with the format.
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size != 0) {
                    count = 0;
                    if (!started) {
                        throw new IllegalStateException("drain: muxer hasn't started");
                    }
                    bufferInfo.presentationTimeUs = getPresentationTimeUs();
                    if (muxerStartTimeUs < 0) {
                        muxerStartTimeUs = bufferInfo.presentationTimeUs;
                    }
                    muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
                    lastPresentationTimeUs = bufferInfo.presentationTimeUs;
                }
                mediaCodec.releaseOutputBuffer(encoderStatus, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    capturing = false;
                    break;
                }
            }
        }
    }

    /**
     * Wall-clock time in microseconds, never before the last sample written, as the muxer needs.
     */
    protected long getPresentationTimeUs() {
        long result = System.nanoTime() / 1000L;
        if (result < lastPresentationTimeUs) {
            result = lastPresentationTimeUs;
        }
        return result;
    }
}
