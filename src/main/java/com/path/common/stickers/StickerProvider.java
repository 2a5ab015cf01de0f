/*
 * Serializable contract for a sticker: pack and sticker ids, a base image URL, three width/height
 * pairs (generic, feed, comment), a directional flag, and per-location scaled URL and size
 * getters. The nested StickerLocation enum supplies the file-name prefix and base scale that
 * StickerMeasureUtils combines with display density.
 */
package com.path.common.stickers;

import java.io.Serializable;

public interface StickerProvider extends Serializable {

    /**
     * FEED uses prefix "f", while FEED_COMMENT, COMPOSER and ACTIVITY use "c" and the rest use an
     * empty prefix. Only COMPOSER (0.625) and ACTIVITY (0.75) have a base scale other than the
     * default of 1.
     */
    enum StickerLocation {
        MESSAGING(""),
        GENERIC(""),
        NOTIFICATION(""),
        PERMALINK(""),
        ON_PHOTO(""),
        FEED("f"),
        COMMENT(""),
        FEED_COMMENT("c"),
        COMPOSER("c", 0.625f),
        ACTIVITY("c", 0.75f);

        private String prefix;
        private float baseScale;

        public String getPrefix() {
            return prefix;
        }

        public float getBaseScale() {
            return baseScale;
        }

        /**
         * The single-argument form sets the base scale to 1, so the size is left unchanged before
         * density scaling.
         */
        StickerLocation(String prefix) {
            this(prefix, 1);
        }

        StickerLocation(String prefix, float baseScale) {
            this.prefix = prefix;
            this.baseScale = baseScale;
        }
    }

    public abstract String getPackId();
    public abstract String getStickerId();
    public abstract String getBaseUrl();

    public abstract int getCommentWidth();
    public abstract int getFeedHeight();
    public abstract int getHeight();
    public abstract int getFeedWidth();
    public abstract int getWidth();
    public abstract int getCommentHeight();

    public abstract boolean getIsDirectional();

    public abstract void setPackId(String packId);
    public abstract void setStickerId(String stickerId);
    public abstract void setBaseUrl(String baseUrl);

    public abstract void setHeight(int height);
    public abstract void setWidth(int width);
    public abstract void setFeedHeight(int feedHeight);
    public abstract void setFeedWidth(int feedWidth);
    public abstract void setCommentHeight(int commentHeight);
    public abstract void setCommentWidth(int commentWidth);

    public abstract void setIsDirectional(boolean isDirectional);

    public abstract String getScaledUrl(StickerLocation location);
    public abstract int getScaledWidth(StickerLocation location);
    public abstract int getScaledHeight(StickerLocation location);

}
