/*
 * Auto-play choice for cover-story videos. saveMode writes this item's mode into the fragment's
 * appSettings sharing block, and currentMode reads it back from there, so the item and the stored
 * setting share one field.
 */
package com.path.activities.settings;

import com.path.server.path.response2.AutoPlayMode;

class VideoAutoPlayModeHandler extends VideoAutoPlayItem {
    final VideoSettingFragment fragment4;

    VideoAutoPlayModeHandler(VideoSettingFragment fragment, AutoPlayMode mode) {
        super(fragment, mode);
        fragment4 = fragment;
    }

    @Override
    void saveMode() {
        fragment4.appSettings.sharing.coverstoryAutoPlayMode = mode;
    }

    @Override
    AutoPlayMode currentMode() {
        return fragment4.appSettings.sharing.coverstoryAutoPlayMode;
    }
}
