/*
 * Turns a sticker's stored dimensions and image URL into values for the screen location and
 * display density where it is drawn. Sizes pick the dimension pair for the location, then scale it
 * by the location's base scale and the density multiplier. URLs append a location prefix and a
 * density suffix to the base URL.
 */
package com.path.common.stickers;

import com.path.common.util.CommonsViewUtils;

public class StickerMeasureUtils {
    public static int getScaledWidthForLocation(int width, StickerProvider.StickerLocation location) {
        return scaleForDensity(width, location, CommonsViewUtils.getDensityDpi());
    }

    /**
     * The int cast truncates the result toward zero. For example, width 100 at COMPOSER (0.625)
     * with a multiplier of 2 gives 125.
     */
    private static int scaleForDensity(int width, StickerProvider.StickerLocation location, CommonsViewUtils.DisplayDensityDpi displayDensityDpi) {
        return (int) (width * location.getBaseScale() * displayDensityDpi.getMultiplier());
    }

    public static int getWidthForLocation(StickerProvider sticker, StickerProvider.StickerLocation location) {
        int baseWidth;
        switch (location) {
            case FEED:
                baseWidth = sticker.getFeedWidth();
                break;
            case COMMENT:
            case FEED_COMMENT:
            case ACTIVITY:
            case COMPOSER:
                baseWidth = sticker.getCommentWidth();
                break;
            default:
                baseWidth = sticker.getWidth();
                break;
        }

        return getScaledWidthForLocation(baseWidth, location);
    }

    /**
     * Height goes through the same width-scaling path, since the scaling depends only on location
     * and density, not on the axis.
     */
    public static int getHeightForLocation(StickerProvider sticker, StickerProvider.StickerLocation location) {
        int baseHeight;
        switch (location) {
            case FEED:
                baseHeight = sticker.getFeedHeight();
                break;
            case COMMENT:
            case FEED_COMMENT:
            case ACTIVITY:
            case COMPOSER:
                baseHeight = sticker.getCommentHeight();
                break;
            default:
                baseHeight = sticker.getHeight();
                break;
        }

        return getScaledWidthForLocation(baseHeight, location);
    }

    public static String buildScaledUrl(String baseUrl, StickerProvider.StickerLocation location) {
        return buildScaledUrlForDensity(baseUrl, location, CommonsViewUtils.getDensityDpi());
    }

    /**
     * Densities other than hdpi, xhdpi and xxhdpi fall to the 1x asset. For example, FEED at xhdpi
     * appends "/f2x.png" to the base URL.
     */
    public static String buildScaledUrlForDensity(String baseUrl, StickerProvider.StickerLocation location, CommonsViewUtils.DisplayDensityDpi density) {
        switch (density) {
            default:
                return baseUrl + "/" + location.getPrefix() + "1x.png";
            case hdpi:
                return baseUrl + "/" + location.getPrefix() + "1.5x.png";
            case xhdpi:
                return baseUrl + "/" + location.getPrefix() + "2x.png";
            case xxhdpi:
                return baseUrl + "/" + location.getPrefix() + "3x.png";
        }
    }
}
