/*
 * Callbacks through which ImageResourceCache reports download timeouts and lifecycle pause and
 * resume.
 */
package com.path.util.imagecache;

interface LoadController {
    void onTimeout();
    void pause();
    void resume();
}
