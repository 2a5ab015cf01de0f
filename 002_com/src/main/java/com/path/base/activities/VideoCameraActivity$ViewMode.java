package com.path.base.activities;

/**
 * The null view mode, used by the screen, means a loading or picker state with all controls
 * hidden.
 */
enum VideoCameraActivity$ViewMode {
    PHOTO, PHOTO_PREVIEW, VIDEO_CAPTURE, VIDEO_PREVIEW
}
