/*
 * Mutable holder wrapping a single AutoPlayMode value supplied at construction time.
 */
package com.path.camera;

import com.path.server.path.response2.AutoPlayMode;

public class AutoPlayConfig {
    public AutoPlayMode autoPlayMode;

    public AutoPlayConfig(AutoPlayMode autoPlayMode) {
        this.autoPlayMode = autoPlayMode;
    }
}
