package com.path.tasks;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records from the microphone (44.1 kHz, mono, 16 bit) on its own thread and hands each filled
 * buffer to the listener until stopped. getRate gives the bytes recorded per millisecond so far,
 * 0 before the first buffer.
 */
public class AudioListenerTask implements Runnable {
    public interface SampleListener {
        void onSamples(byte[] samples);

        void onStop();

        void onError();

        /**
         * The loudest 16-bit sample of the batch just read, from 0 (silence) to 1 (full scale).
         */
        void onAmplitude(float amplitude);
    }

    private static final int SAMPLE_RATE = 44100;

    private volatile boolean running;
    private volatile SampleListener listener;
    private volatile long startTime;
    private volatile long bytesRead;
    private volatile Thread thread;

    public synchronized void start(SampleListener listener) {
        if (running) {
            return;
        }
        this.listener = listener;
        running = true;
        bytesRead = 0;
        thread = new Thread(this, "audio-listener");
        thread.start();
    }

    public synchronized void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public float getRate() {
        long elapsed = System.currentTimeMillis() - startTime;
        return bytesRead == 0 || elapsed <= 0 ? 0 : (float) bytesRead / elapsed;
    }

    @Override
    public void run() {
        SampleListener listener = this.listener;
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            record.startRecording();
            startTime = System.currentTimeMillis();
            while (running && thread == Thread.currentThread()) {
                byte[] buffer = new byte[bufferSize];
                int read = record.read(buffer, 0, buffer.length);
                if (read < 0) {
                    throw new IllegalStateException("audio read failed: " + read);
                }
                if (read > 0) {
                    bytesRead += read;
                    byte[] samples = read == buffer.length ? buffer : java.util.Arrays.copyOf(buffer, read);
                    listener.onSamples(samples);
                    listener.onAmplitude(peakAmplitude(samples));
                }
            }
            listener.onStop();
        } catch (RuntimeException e) {
            running = false;
            listener.onError();
        } finally {
            if (record != null) {
                try {
                    record.stop();
                } catch (IllegalStateException ignored) {
                }
                record.release();
            }
        }
    }

    private static float peakAmplitude(byte[] samples) {
        int peak = 0;
        for (int i = 0; i + 1 < samples.length; i += 2) {
            int sample = Math.abs((short) ((samples[i] & 0xff) | (samples[i + 1] << 8)));
            if (sample > peak) {
                peak = sample;
            }
        }
        return peak / 32768f;
    }
}
