package com.path.video.extractor;

/**
 * Takes the samples of one track while a VideoInfo extracts a file.
 */
public interface SampleConsumer extends Consumer {
}
