/*
 * Holds one photo's edit state, keyed by its media item: the filter, temp file, sticker state and
 * crop. Equality and hashing use only the media id.
 */
package com.path.camera;

import com.kakao.fotocell.corinne.core.FilterGraph;
import com.path.base.util.ManagedTempFileUtil.ManagedTempFile;
import com.path.base.views.LocalMediaInfo;

/**
 * Encapsulates photo edit properties
 *
 */
public class EditablePhoto {
    public final LocalMediaInfo mediaInfo;
    public FilterGraph filter;
    public ManagedTempFile tempFile;
    public StickerManager editState;
    public CropState overlay;

    public EditablePhoto(LocalMediaInfo mediaInfo) {
        if (mediaInfo == null) {
            throw new IllegalArgumentException("LocalMediaInfo is necessary");
        }

        this.mediaInfo = mediaInfo;
    }

    /**
     * Everything except mediaInfo may be null.
     */
    public EditablePhoto(LocalMediaInfo mediaInfo, ManagedTempFile tempFile, FilterGraph filter, StickerManager editState, CropState crop) {
        if (mediaInfo == null) {
            throw new IllegalArgumentException("LocalMediaInfo is necessary");
        }

        this.mediaInfo = mediaInfo;
        this.tempFile = tempFile;
        this.filter = filter;
        this.editState = editState;
        this.overlay = crop;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EditablePhoto) {
            EditablePhoto other = (EditablePhoto) obj;

            // Two photos are equal when their media ids match, whatever their edit state.
            return other.mediaInfo != null && other.mediaInfo.getId() == mediaInfo.getId();
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(mediaInfo.getId()).hashCode();
    }
}
