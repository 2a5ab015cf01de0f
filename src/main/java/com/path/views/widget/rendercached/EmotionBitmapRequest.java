/*
 * Bitmap request for an emotion's image: the URL is the emotion's image URL, and the key is
 * `hexEncodeUtf8` of that URL.
 */
package com.path.views.widget.rendercached;

import com.path.common.util.HmacSha1Util;
import com.path.frida.BaseRgbBitampCache.BitmapRequest;
import com.path.server.path.model2.EmotionData;

import org.apache.commons.lang3.StringUtils;

class EmotionBitmapRequest implements BitmapRequest {

    final FastReactionRowPhoto photoView;
    final EmotionData emotionData;

    EmotionBitmapRequest(FastReactionRowPhoto photoView, EmotionData emotionData) {
        this.photoView = photoView;
        this.emotionData = emotionData;
    }

    @Override
    public String getKey() {
        // Emotions with a null or empty URL all share the key "empty", while `getUrl` still
        // returns that null or empty value.
        return (StringUtils.isNotEmpty(emotionData.getImageUrl())
                ? HmacSha1Util.hexEncodeUtf8(emotionData.getImageUrl()) : "empty");
    }

    @Override
    public String getUrl() {
        return emotionData.getImageUrl();
    }
}
