package com.path.video.encoder;

/**
 * What a re-encode writes: the video bit rate and frame rate, and where the audio comes from and at
 * which sample rate. The setters chain.
 */
public class EncoderSettings {
    private PathEncoder.AudioSource audioSource = PathEncoder.AudioSource.MIC;
    private int videoBitRate;
    private int frameRate;
    private int audioSampleRate = 44100;
    private boolean audioEnabled = true;

    public EncoderSettings setAudioSource(PathEncoder.AudioSource audioSource) {
        this.audioSource = audioSource;
        return this;
    }

    public EncoderSettings setVideoBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
        return this;
    }

    public EncoderSettings setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public EncoderSettings setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
        return this;
    }

    public EncoderSettings setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
        return this;
    }

    /**
     * The audio part as the encoder takes it: no audio when audio is off, else the source and rate.
     */
    public PathEncoder.AudioConfig toAudioConfig() {
        return new PathEncoder.AudioConfig()
                .setAudioSource(audioEnabled ? audioSource : PathEncoder.AudioSource.NO_AUDIO)
                .setSampleRate(audioSampleRate);
    }
}
