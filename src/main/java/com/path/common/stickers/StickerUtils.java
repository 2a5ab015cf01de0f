/*
 * Computes sticker pixel sizes and image URLs from a sticker's display location and the screen
 * density reported by CommonsViewUtils. Width and height pick a base size by location and then
 * scale it. The URL picks a density-specific file name.
 */
package com.path.common.stickers;

import com.path.common.util.CommonsViewUtils;

public class StickerUtils {

    private StickerUtils() {

    }

    public static int getScaledDimension(int baseDimension, StickerProvider.StickerLocation location) {
        return getScaledDimension(baseDimension, location, CommonsViewUtils.getDensityDpi());
    }

    private static int getScaledDimension(int baseDimension, StickerProvider.StickerLocation location, CommonsViewUtils.DisplayDensityDpi displayDensityDpi) {
        // Multiplies by the location scale and the density multiplier, then truncates toward zero;
        // for example, a base of 45 with scale 1.0 and multiplier 1.5 gives 67.5, returned as 67.
        return (int) (baseDimension * location.getBaseScale() * displayDensityDpi.getMultiplier());
    }

    public static int getAppropriateWidth(StickerProvider stickerProvider, StickerProvider.StickerLocation location)  {
        int width;
        // FEED uses the feed size; COMMENT, FEED_COMMENT, ACTIVITY and COMPOSER share the comment
        // size; every other location uses the provider's default size. getAppropriateHeight
        // follows the same mapping.
        switch (location) {
            case FEED:
                width = stickerProvider.getFeedWidth();
                break;
            case COMMENT:
            case FEED_COMMENT:
            case ACTIVITY:
            case COMPOSER:
                width = stickerProvider.getCommentWidth();
                break;
            default:
                width = stickerProvider.getWidth();
                break;
        }
        return getScaledDimension(width, location);
    }

    public static int getAppropriateHeight(StickerProvider stickerProvider, StickerProvider.StickerLocation location) {
        int height;
        switch (location) {
            case FEED:
                height = stickerProvider.getFeedHeight();
                break;
            case COMMENT:
            case FEED_COMMENT:
            case ACTIVITY:
            case COMPOSER:
                height = stickerProvider.getCommentHeight();
                break;
            default:
                height = stickerProvider.getHeight();
                break;
        }
        return getScaledDimension(height, location);
    }

    public static String getFullUrl(String baseUrl, StickerProvider.StickerLocation location) {
        return getFullUrl(baseUrl, location, CommonsViewUtils.getDensityDpi());
    }

    public static String getFullUrl(String baseUrl, StickerProvider.StickerLocation location, CommonsViewUtils.DisplayDensityDpi displayDensityDpi) {
        // Only xxhdpi, xhdpi and hdpi have their own files, and any other density gets the 1x
        // file. For example, with xhdpi the result is baseUrl, a slash, the location prefix, then
        // 2x.png.
        switch (displayDensityDpi) {
            case xxhdpi:
                return baseUrl+"/"+location.getPrefix()+"3x.png";
            case xhdpi:
                return baseUrl+"/"+location.getPrefix()+"2x.png";
            case hdpi:
                return baseUrl+"/"+location.getPrefix()+"1.5x.png";
            default:
                return baseUrl+"/"+location.getPrefix()+"1x.png";
        }
    }


}
