package com.path.camera.recorder;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;

import com.path.common.util.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The audio track of an Mp4Recorder: microphone samples (44.1 kHz mono PCM) read on a thread of
 * their own and encoded to AAC.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class FrameSink extends MediaEncoder {
    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    private static final int SAMPLES_PER_FRAME = 1024;
    private static final int FRAMES_PER_BUFFER = 25;

    private AudioThread audioThread;

    public FrameSink(final Mp4Recorder muxer, final RecorderListener listener) {
        super(muxer, listener);
    }

    @Override
    protected void prepare() throws IOException {
        recordingIsStopping = false;
        started = false;
        final MediaFormat audioFormat = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mediaCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();
        if (listener != null) {
            try {
                listener.onEncoderAttached(this);
            } catch (final Exception e) {
                Logger.error(e, "prepare");
            }
        }
    }

    @Override
    void startRecording() {
        super.startRecording();
        if (audioThread == null) {
            audioThread = new AudioThread();
            audioThread.start();
        }
    }

    @Override
    protected void release() {
        audioThread = null;
        super.release();
    }

    /**
     * Reads the microphone while the encoder captures and hands each block to encode.
     */
    private class AudioThread extends Thread {
        AudioThread() {
            super("FrameSinkAudio");
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            final int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            final int bufferSize = Math.max(SAMPLES_PER_FRAME * FRAMES_PER_BUFFER, minBufferSize);
            AudioRecord audioRecord = null;
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    Logger.error("failed to initialize AudioRecord");
                    return;
                }
                final ByteBuffer buffer = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME);
                audioRecord.startRecording();
                try {
                    while (frameAvailableSoon()) {
                        buffer.clear();
                        final int readBytes = audioRecord.read(buffer, SAMPLES_PER_FRAME);
                        if (readBytes > 0) {
                            buffer.position(readBytes);
                            buffer.flip();
                            encode(buffer, readBytes, getPresentationTimeUs());
                        }
                    }
                } finally {
                    audioRecord.stop();
                }
            } catch (final Exception e) {
                Logger.error(e, "AudioThread");
            } finally {
                if (audioRecord != null) {
                    audioRecord.release();
                }
            }
        }
    }
}
