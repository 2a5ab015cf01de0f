package com.path.base.util;

/**
 * Picks how play turns the resource object into a data source.
 */
enum MyMediaPlayer$ResourceType {
    ASSET_FILE_DESCRIPTOR, URL, ITUNES_URL, FILE
}
