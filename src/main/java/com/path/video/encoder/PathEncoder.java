package com.path.video.encoder;

/**
 * A video encoder writing the recorded frames, and the audio its audio config names, to one
 * output file: started once, fed frames with their timestamps (nanoseconds), stopped to finish
 * the file.
 */
public interface PathEncoder {
    int getWidth();

    int getHeight();

    String getOutputPath();

    boolean hasStarted();

    boolean isRecording();

    void start();

    /**
     * Finishes the file; throws when the frames could not be encoded or the file not closed.
     */
    void stop() throws PathEncoderException;

    void addVideoFrame(byte[] frame, long pts);

    void addAudioFrame(byte[] data, long pts);

    /**
     * Where the audio comes from: recorded from the microphone by the encoder, handed in through
     * addAudioFrame, or none at all.
     */
    enum AudioSource {
        MIC, MANUAL, NO_AUDIO
    }

    class VideoConfig {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public VideoConfig setWidth(int width) {
            this.width = width;
            return this;
        }

        public int getHeight() {
            return height;
        }

        public VideoConfig setHeight(int height) {
            this.height = height;
            return this;
        }
    }

    /**
     * 16-bit mono PCM at 44.1 kHz from the microphone, encoded to Vorbis by the encoder.
     */
    class AudioConfig {
        private AudioSource audioSource = AudioSource.MIC;
        private int sampleRate = 44100;
        private int channelCount = 1;
        private int bitsPerSample = 16;

        public AudioSource getAudioSource() {
            return audioSource;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getBitsPerSample() {
            return bitsPerSample;
        }

        /**
         * Audio arrives as PCM samples (recorded or handed in), which the encoder compresses
         * before muxing.
         */
        public boolean needsEncoding() {
            return audioSource != AudioSource.NO_AUDIO;
        }

        public AudioConfig setAudioSource(AudioSource audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public AudioConfig setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }
    }

    class Utils {
        /**
         * Rounds a frame side down to whole 16-pixel macroblocks (at least one), as the VP8
         * encoder and the YUV conversion expect; 270 becomes 256.
         */
        public static int alignSize(int size) {
            return Math.max(16, size & ~15);
        }
    }
}
