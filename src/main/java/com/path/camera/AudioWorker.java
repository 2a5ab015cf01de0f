package com.path.camera;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * The audio track of a cover story: each clip's sound (or, as a limit pass, the background music
 * resource) decoded to PCM and encoded to AAC into the job's muxer.
 */
class AudioWorker extends CoverStoryTrackThread {
    private static final int BIT_RATE = 128000;

    AudioWorker(ProcessCoverStoryJob job, boolean backgroundMusic, UncaughtExceptionHandler exceptionHandler) {
        super(job, backgroundMusic ? "CoverStoryBgm" : "CoverStoryAudio", backgroundMusic, exceptionHandler);
    }

    /**
     * Prepares the background music track; call before start.
     */
    void setBgmResId(int resId) {
        try {
            prepareFromResource(resId);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("background music could not be opened", e);
        }
    }

    /**
     * Prepares the next clip; the worker, waiting on the job's srcSync, then decodes it.
     */
    void setSource(String path) throws IOException, InterruptedException {
        prepareFromPath(path);
    }

    void abort() {
        interrupt();
    }

    @Override
    String getMimeType() {
        return "audio/";
    }

    @Override
    void configureCodecs(MediaFormat format) throws IOException {
        decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        decoder.configure(format, null, null, 0);
        decoder.start();

        // A missing channel count defaults to 1, and a missing sample rate to 44100.
        int channels = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 1;
        int sampleRate = format.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 44100;
        MediaFormat outputFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
    }

    /**
     * Copies one decoded PCM buffer into the encoder, then moves encoded output to the muxer.
     */
    @Override
    void processOutput(int bufferIndex, boolean shouldRender) {
        if (shouldRender) {
            int encoderInputIndex = encoder.dequeueInputBuffer(5000);
            while (encoderInputIndex < 0) {
                drainEncoder();
                encoderInputIndex = encoder.dequeueInputBuffer(5000);
            }
            if (encoderInputIndex >= 0) {
                ByteBuffer decoded = decoderOutputBuffers[bufferIndex].duplicate();
                ((Buffer) decoded).position(decodeInfo.offset);
                ((Buffer) decoded).limit(decodeInfo.offset + decodeInfo.size);
                ByteBuffer encoderInput = encoderInputBuffers[encoderInputIndex];
                ((Buffer) encoderInput).clear();
                int size = Math.min(decodeInfo.size, encoderInput.capacity());
                ((Buffer) decoded).limit(decodeInfo.offset + size);
                encoderInput.put(decoded);
                encoder.queueInputBuffer(encoderInputIndex, 0, size, decodeInfo.presentationTimeUs, 0);
            }
        }
        decoder.releaseOutputBuffer(bufferIndex, false);
        drainEncoder();
    }
}
