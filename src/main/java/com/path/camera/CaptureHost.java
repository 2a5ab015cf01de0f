package com.path.camera;

/**
 * The part of a capture host that follows the sticker layer: StickerManager reports each change
 * of its sticker count to it.
 */
public interface CaptureHost extends ItemsChangeListener {
}
