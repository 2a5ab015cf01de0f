/*
 * Holds the one MyMediaPlayer, created when this class is first loaded.
 */
package com.path.base.util;

class MediaPlayerHolder {
    static final MyMediaPlayer instance = new MyMediaPlayer();
}
