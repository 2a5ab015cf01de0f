/*
 * Provides one cached set of chat-bubble measurements, read in pixels from resources when the
 * singleton is first built. The values live in lookup tables keyed by flags such as group chat or
 * timestamp, or by ExtensionType, and getters return either a Dimen or an int. A missing key
 * yields the all-zero emptyDimen or 0 and never null. A Dimen holds six nullable slots that
 * callers apply to a view as padding or as margins, each with an optional layout width and height.
 */
package com.path.views.messaging;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.path.base.App;
import com.path.R;
import com.path.messagebase.extensions.ExtensionType;
import com.path.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class ChatBubbleDimensions {

    private static ChatBubbleDimensions instance;

    /**
     * Synchronized so that concurrent first calls build only one instance. The constructor reads
     * App's context, so the first call must come after that context is available.
     */
    public static synchronized ChatBubbleDimensions getInstance() {
        if (instance == null) {
            instance = new ChatBubbleDimensions();
        }
        return instance;
    }

    /**
     * All four slots are 0, not null, and width and height are null. Applied as margins it
     * therefore zeroes all four margins instead of leaving them unchanged.
     */
    private final Dimen emptyDimen;

    private final Dimen defaultDimen;

    /**
     * Keyed by boxed Boolean, so each table holds exactly the two entries put for true and false.
     */
    private final Map<Boolean, Dimen> topGapDimens;
    private final Map<Boolean, Dimen> bottomGapDimens;
    private final Map<Boolean, Dimen> contentPaddingDimens;

    /**
     * Extension types with no entry in a table resolve to emptyDimen.
     */
    private final Map<ExtensionType, Dimen> extensionDimens;
    private final Map<ExtensionType, Dimen> extensionTopDimens;
    private final Map<ExtensionType, Dimen> extensionBottomDimens;
    /**
     * Keys are drawable resource ids mapped to pixel sizes; an unknown id yields 0.
     */
    private final Map<Integer, Integer> dimenIdToPixels;

    private final Map<Boolean, Dimen> nameDimens;
    private final Map<Boolean, Dimen> marginDimens;
    /**
     * Only PLACE has an entry, so every other type yields 0.
     */
    private final Map<ExtensionType, Integer> placeOffsets;

    private final int mapPadding;
    private final int mapSpacing;

    private final Map<ExtensionType, Dimen> mapDimens;
    private final Map<ExtensionType, Dimen> mapOuterDimens;

    private final int cornerRadius;
    private final int cornerInset;

    private final int arrowOffsetX;
    private final int arrowOffsetY;

    private final Map<Boolean, Integer> tailOffsets;
    private final int tailWidthLeft;
    private final int tailWidthRight;

    private final int strokeWidth;

    private ChatBubbleDimensions() {
        // Resources are read once here, so every cached value reflects the configuration in effect
        // at the first getInstance call.
        Resources res = App.getContext().getResources();

        emptyDimen = new Dimen(0, 0, 0, 0);

        defaultDimen = new Dimen(
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_max_margin_top), 0,
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_max_margin_bottom), 0);

        topGapDimens = new HashMap<>();
        // Only the top slot is set. Through applyMargins the other margins stay as they were;
        // through applyPadding they become 0.
        topGapDimens.put(true, new Dimen(null,
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_top_gap_groupchat),
                null, null));
        topGapDimens.put(false, new Dimen(null,
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_top_gap_oneonone),
                null, null));

        bottomGapDimens = new HashMap<>();
        // Sets the top slot to the bottom-gap value and the bottom slot to 0, leaving left and
        // right null.
        bottomGapDimens.put(true, new Dimen(null,
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_bottom_gap_groupchat),
                null, 0));
        bottomGapDimens.put(false, new Dimen(null,
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_bottom_gap_oneonone),
                null, 0));

        contentPaddingDimens = new HashMap<>();
        // Keyed by whether a timestamp is shown. Only the left and right slots are set.
        contentPaddingDimens.put(true, new Dimen(
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_left_padding_timestamp), null,
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_right_padding_timestamp), null));
        contentPaddingDimens.put(false, new Dimen(
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_left_padding), null,
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_right_padding), null));

        extensionDimens = new HashMap<>();
        extensionDimens.put(ExtensionType.TEXT, new Dimen(
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_text_min_width),
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_text_min_height),
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_text_max_width),
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_text_max_height)));

        extensionDimens.put(ExtensionType.MUSIC, new Dimen(
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_music_min_width),
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_music_min_height),
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_music_max_width),
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_music_max_height)));

        // MOVIE and BOOK reuse MUSIC's Dimen object, and PLACE and MAP reuse TEXT's. Dimen fields
        // are final, so the shared objects cannot drift apart, and changing MUSIC's resources
        // changes all three types.
        extensionDimens.put(ExtensionType.MOVIE, extensionDimens.get(ExtensionType.MUSIC));
        extensionDimens.put(ExtensionType.BOOK, extensionDimens.get(ExtensionType.MUSIC));
        extensionDimens.put(ExtensionType.PLACE, extensionDimens.get(ExtensionType.TEXT));
        extensionDimens.put(ExtensionType.MAP, extensionDimens.get(ExtensionType.TEXT));

        extensionTopDimens = new HashMap<>();

        // An explicit emptyDimen gives the same result as having no entry at all.
        extensionTopDimens.put(ExtensionType.TEXT, emptyDimen);

        extensionTopDimens.put(ExtensionType.MUSIC, new Dimen(
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_music_min_width2),
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_music_min_height2),
                0, 0));

        extensionTopDimens.put(ExtensionType.MOVIE, extensionTopDimens.get(ExtensionType.MUSIC));
        extensionTopDimens.put(ExtensionType.BOOK, extensionTopDimens.get(ExtensionType.MUSIC));
        extensionTopDimens.put(ExtensionType.PLACE, extensionTopDimens.get(ExtensionType.TEXT));
        extensionTopDimens.put(ExtensionType.MAP, extensionTopDimens.get(ExtensionType.TEXT));

        extensionBottomDimens = new HashMap<>();

        // Only the MUSIC, MOVIE and BOOK entries exist; TEXT, PLACE and MAP fall back to
        // emptyDimen.
        extensionBottomDimens.put(ExtensionType.MUSIC, new Dimen(
                0, 0, 0,
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_music_min_width3)));

        extensionBottomDimens.put(ExtensionType.MOVIE, extensionBottomDimens.get(ExtensionType.MUSIC));
        extensionBottomDimens.put(ExtensionType.BOOK, extensionBottomDimens.get(ExtensionType.MUSIC));

        dimenIdToPixels = new HashMap<>();

        dimenIdToPixels.put(R.drawable.chat_android_preview_right_sticker, res.getDimensionPixelOffset(R.dimen.path_chat_android_preview_icon_sticker));
        dimenIdToPixels.put(R.drawable.chat_android_preview_right_button, res.getDimensionPixelOffset(R.dimen.path_chat_android_preview_icon_badge));

        nameDimens = new HashMap<>();

        // Looked up by getNameDimen with its hasImage flag.
        nameDimens.put(true, new Dimen(0,
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_top_gap_name_groupchat), res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_top_margin_name_groupchat), 0));

        nameDimens.put(false, new Dimen(res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_top_margin_name),
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_top_gap_name),
                0, 0));

        marginDimens = new HashMap<>();

        // 0 and null differ here: for true the left margin is forced to 0, while top and bottom
        // margins are left as they are.
        marginDimens.put(true, new Dimen(
                0, null, res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_margin_right), null));

        marginDimens.put(false, new Dimen(
                res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_margin_left), null, 0, null));

        placeOffsets = new HashMap<>();

        placeOffsets.put(ExtensionType.PLACE, res.getDimensionPixelOffset(R.dimen.path_chat_android_cartography_photo_margin));

        // getDimensionPixelSize rounds and keeps a nonzero value at least one pixel, whereas
        // getDimensionPixelOffset truncates.
        mapPadding = res.getDimensionPixelSize(R.dimen.path_chat_android_cartography_map_padding);
        mapSpacing = res.getDimensionPixelSize(R.dimen.path_chat_android_cartography_map_spacing);

        mapDimens = new HashMap<>();

        // A width of -1 equals ViewGroup.LayoutParams.MATCH_PARENT once applySize writes it. The
        // height is mapPadding plus twice mapSpacing: for example, 12 plus 2 times 4 gives 20.
        mapDimens.put(ExtensionType.PLACE, new Dimen(
                res.getDimensionPixelOffset(R.dimen.path_chat_android_cartography_map_width_small),
                res.getDimensionPixelOffset(R.dimen.path_chat_android_cartography_map_height_small),
                res.getDimensionPixelOffset(R.dimen.path_chat_android_cartography_photo_margin_top), null,
                -1, mapPadding + mapSpacing * 2));

        mapDimens.put(ExtensionType.MAP, new Dimen(
                res.getDimensionPixelOffset(R.dimen.path_chat_android_cartography_map_width_small),
                res.getDimensionPixelOffset(R.dimen.path_chat_android_cartography_map_height_big),
                res.getDimensionPixelOffset(R.dimen.path_chat_android_cartography_photo_margin_top), null,
                -1, mapPadding + mapSpacing * 2));

        mapOuterDimens = new HashMap<>();

        // Copies the inner PLACE Dimen and replaces only the top slot, so left, right, width and
        // height are inherited and bottom stays null.
        mapOuterDimens.put(ExtensionType.PLACE, new Dimen(
                mapDimens.get(ExtensionType.PLACE), null,
                res.getDimensionPixelOffset(R.dimen.path_chat_android_cartography_photo_max_margin_top), null, null));

        mapOuterDimens.put(ExtensionType.MAP, new Dimen(
                mapDimens.get(ExtensionType.MAP), null,
                res.getDimensionPixelOffset(R.dimen.path_chat_android_cartography_photo_max_margin_top_big), null, null));

        cornerRadius = res.getDimensionPixelSize(R.dimen.path_chat_android_bubble_corner_radius);

        cornerInset = res.getDimensionPixelSize(R.dimen.path_chat_android_bubble_content_corner_padding);

        arrowOffsetX = res.getDimensionPixelOffset(R.dimen.path_chat_android_cartography_map_offset);
        arrowOffsetY = res.getDimensionPixelOffset(R.dimen.path_chat_android_cartography_arrow_offset);

        tailOffsets = new HashMap<>();

        tailOffsets.put(true, res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_arrow_padding_left));
        tailOffsets.put(false, res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_arrow_padding_right));

        tailWidthLeft = res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_arrow_width_left);
        tailWidthRight = res.getDimensionPixelOffset(R.dimen.path_chat_android_bubble_arrow_width_right);

        strokeWidth = res.getDimensionPixelSize(R.dimen.path_chat_android_bubble_stroke_width);
    }

    public Dimen getDefaultDimen() {
        return defaultDimen;
    }

    public Dimen getTopGap(boolean isGroupChat) {
        // A Boolean key is always present, but resolveDimen still guards the lookup.
        return resolveDimen(topGapDimens.get(isGroupChat));
    }

    public Dimen getContentPadding(boolean hasTimeStamp) {
        return resolveDimen(contentPaddingDimens.get(hasTimeStamp));
    }

    public Dimen getBottomGap(boolean isGroupChat) {
        return resolveDimen(bottomGapDimens.get(isGroupChat));
    }

    public Dimen getExtensionDimen(ExtensionType type) {
        return resolveDimen(extensionDimens.get(type));
    }

    public Dimen getExtensionTop(ExtensionType type) {
        return resolveDimen(extensionTopDimens.get(type));
    }

    public Dimen getExtensionBottom(ExtensionType type) {
        return resolveDimen(extensionBottomDimens.get(type));
    }

    public int getDimenPixels(int id) {
        // Unboxes through toPixels, so an unregistered id returns 0 instead of throwing.
        return toPixels(dimenIdToPixels.get(id));
    }

    public Dimen getMapDimen(ExtensionType type, boolean outer) {
        // With outer true the entry comes from mapOuterDimens, the copies with a replaced top
        // slot.
        return resolveDimen(outer ? mapOuterDimens.get(type) : mapDimens.get(type));
    }

    public int getMapPadding() {
        return mapPadding;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getCornerInset() {
        return cornerInset;
    }

    public Dimen getNameDimen(boolean hasImage) {
        return resolveDimen(nameDimens.get(hasImage));
    }

    public Dimen getMarginDimen(boolean isMine) {
        // Keyed by isMine. For false the right margin is forced to 0 and the left margin set.
        return resolveDimen(marginDimens.get(isMine));
    }

    public int getPlaceOffset(ExtensionType type) {
        return toPixels(placeOffsets.get(type));
    }

    public int getArrowOffsetX() {
        return arrowOffsetX;
    }

    public int getArrowOffsetY() {
        return arrowOffsetY;
    }

    public int getTailOffset(boolean isFirstInGroup) {
        // Keyed by isFirstInGroup; both keys are filled in the constructor.
        return toPixels(tailOffsets.get(isFirstInGroup));
    }

    public int getTailWidth(ExtensionType type, boolean isMine) {
        // Picks the right-side width for the user's own bubbles and the left-side width otherwise;
        // the extension type is not consulted.
        return isMine ? tailWidthRight : tailWidthLeft;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getPhotoHeight() {
        // These photo sizes are read from resources on every call rather than cached, so they
        // follow the current configuration.
        return App.getContext().getResources().getDimensionPixelSize(R.dimen.chat_msg_image_height);
    }

    public int getDefaultPhotoWidth() {
        return App.getContext().getResources().getDimensionPixelSize(R.dimen.chat_msg_image_default_width);
    }

    public int getDefaultPhotoHeight() {
        return App.getContext().getResources().getDimensionPixelSize(R.dimen.chat_msg_image_default_height);
    }

    private Dimen resolveDimen(@Nullable Dimen dimen) {
        // Missing keys, including a null ExtensionType, come back as emptyDimen, so callers can
        // apply the result without a null check.
        return dimen == null ? emptyDimen : dimen;
    }

    private int toPixels(Integer offset) {
        // Without this guard, unboxing a missing map value would throw a NullPointerException.
        return offset == null ? 0 : offset;
    }

    /**
     * Each slot may be null, meaning unset: applyPadding writes 0 for it, while applyMargins and
     * applySize leave the existing layout value alone.
     */
    public static class Dimen {

        private final Integer left;
        private final Integer top;
        private final Integer right;
        private final Integer bottom;

        private final Integer width;
        private final Integer height;

        public Dimen(Dimen base, @Nullable Integer left, @Nullable Integer top,
                     @Nullable Integer right, @Nullable Integer bottom) {
            this(base, left, top, right, bottom, null, null);
        }

        /**
         * base must be non-null. Each null argument inherits base's value, and a non-null argument
         * overrides it.
         */
        public Dimen(Dimen base, @Nullable Integer left, @Nullable Integer top,
                     @Nullable Integer right, @Nullable Integer bottom,
                     @Nullable Integer width, @Nullable Integer height) {
            this(left == null ? base.left : left,
                    top == null ? base.top : top,
                    right == null ? base.right : right,
                    bottom == null ? base.bottom : bottom,
                    width == null ? base.width : width,
                    height == null ? base.height : height);
        }

        public Dimen(@Nullable Integer left, @Nullable Integer top,
                     @Nullable Integer right, @Nullable Integer bottom) {
            this(left, top, right, bottom, null, null);
        }

        public Dimen(@Nullable Integer left, @Nullable Integer top,
                     @Nullable Integer right, @Nullable Integer bottom,
                     @Nullable Integer width, @Nullable Integer height) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;

            this.width = width;
            this.height = height;
        }

        public void applyPadding(View view) {
            // All four padding sides are always written, with null slots treated as 0.
            view.setPadding(
                    left == null ? 0 : left,
                    top == null ? 0 : top,
                    right == null ? 0 : right,
                    bottom == null ? 0 : bottom);

            applySize(view);
        }

        public void applyMargins(View view) {
            // The view's layout params must be MarginLayoutParams, otherwise the cast throws. The
            // fields are changed in place on the existing params object.
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            if (left != null) {
                margins.leftMargin = left;
            }

            if (top != null) {
                margins.topMargin = top;
            }

            if (right != null) {
                margins.rightMargin = right;
            }

            if (bottom != null) {
                margins.bottomMargin = bottom;
            }

            applySize(view);
        }

        private void applySize(View view) {
            // With width and height both null the cast is skipped, so applyPadding also works on
            // views whose params are not MarginLayoutParams.
            if (width != null || height != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                if (width != null) {
                    params.width = width;
                }

                if (height != null) {
                    params.height = height;
                }
            }
        }

    }

}
