/*
 * Auto-play option bound to one mode and stored in the shared sharing settings field, so a row
 * counts as selected when that field equals its mode.
 */
package com.path.activities.settings;

import com.path.server.path.response2.AutoPlayMode;

class VideoAutoPlayModeItem extends VideoAutoPlayItem {
    final VideoSettingFragment videoFragment;

    VideoAutoPlayModeItem(VideoSettingFragment fragment, AutoPlayMode mode) {
        super(fragment, mode);
        this.videoFragment = fragment;
    }

    @Override
    void saveMode() {
        videoFragment.appSettings.sharing.inlineVideoAutoPlayMode = mode;
    }

    @Override
    AutoPlayMode currentMode() {
        return videoFragment.appSettings.sharing.inlineVideoAutoPlayMode;
    }
}
