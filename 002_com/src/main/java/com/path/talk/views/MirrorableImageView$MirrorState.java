package com.path.talk.views;

public enum MirrorableImageView$MirrorState {
        /**
         * NORMAL draws the background unmirrored.
         */
        NORMAL, HORIZONTAL, VERTICAL
    }
