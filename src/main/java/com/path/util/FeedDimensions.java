/*
 * Computes how much screen width the feed's emotion bubble leaves for content, and how many
 * emotion icons fit in it. Layout sizes are dp constants converted to pixels through ViewUtils.
 */
package com.path.util;

import android.content.Context;

import roboguice.util.Ln;

public class FeedDimensions {

    public static final int wideBubbleWidth = 91;
    public static final int narrowBubbleWidth = 60;
    public static final int bubbleMargin = 10;
    public static final int bubblePadding = 2 * 2;
    public static final int bubbleSpacing = 4;
    public static final int emotionSize = 32;

    public static int getEmotionContentWidth(Context context, boolean hasEmoSelector) {
        int screenWidth = ViewUtils.getScreenWidth(context);
        int bubbleWidth = hasEmoSelector ? wideBubbleWidth : narrowBubbleWidth;
        // Wide layout reserves 91 + 10 + 4 + 4 = 109 dp, narrow 60 + 10 + 4 + 4 = 78 dp, all
        // subtracted from the full screen width.
        int totalSpace = ViewUtils.dpToPx(context, bubbleWidth + bubbleMargin + bubblePadding + bubbleSpacing);
        int rval = screenWidth - totalSpace;
        Ln.d("Emotion bubble content width = %d", rval);
        return rval;
    }

    public static int getMaxCommentEmotions(Context context, boolean includeEmoSelector) {
        int contentsSize = getEmotionContentWidth(context, includeEmoSelector);
        // Integer division drops partial icons, e.g. 753 px of content with 96 px icons gives 7.
        int maxEmotions = contentsSize / ViewUtils.dpToPx(context, emotionSize);
        Ln.d("Max emotions for comment bubble = %d", maxEmotions);
        return maxEmotions;
    }
}
