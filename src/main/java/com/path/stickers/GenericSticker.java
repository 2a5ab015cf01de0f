/*
 * Holds one sticker's ids, base URL, directional flag and its plain, comment and feed sizes, and
 * exposes them through StickerProvider. It reads and writes them as named JSON fields through
 * Parser and Unparser. Scaled URLs and sizes are computed by StickerMeasureUtils the first time a
 * location is asked for, then cached per location in transient maps. validate fills in missing
 * comment sizes and reports whether the required ids and URL are present, and
 * convert2GenericSticker turns any StickerProvider into this class.
 */
package com.path.stickers;

import com.path.common.util.guava.Maps;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.stickers.StickerMeasureUtils;
import com.path.common.stickers.StickerProvider;

import java.io.IOException;
import java.util.Map;

public class GenericSticker implements JsonSerializable, StickerProvider {

    static final long serialVersionUID = 42L;

    private String stickerId;
    private String packId;
    private String baseUrl;
    private int width;
    private int height;
    private int commentWidth;
    private int commentHeight;
    private int feedWidth;
    private int feedHeight;
    private boolean isDirectional;

    /**
     * Per-location caches; each map is created on first lookup and only ever added to. No setter
     * clears them, so a URL or size computed before a later setBaseUrl or size change keeps its
     * old value.
     */
    private transient Map<StickerLocation, String> scaledUrls;
    private transient Map<StickerLocation, Integer> scaledWidths;
    private transient Map<StickerLocation, Integer> scaledHeights;

    @Override
    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    @Override
    public String getStickerId() {
        return stickerId;
    }

    @Override
    public void setPackId(String packId) {
        this.packId = packId;
    }

    @Override
    public String getPackId() {
        return packId;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Looks the location up in the cache and, on a miss, builds the URL from baseUrl and stores
     * it. containsKey is used rather than a null check, so a null URL that has been cached is
     * returned as is and not rebuilt.
     */
    @Override
    public String getScaledUrl(StickerLocation location) {
        if (scaledUrls == null) {
            scaledUrls = Maps.newHashMap();
        }

        if (scaledUrls.containsKey(location)) {
            return scaledUrls.get(location);
        }

        String scaledUrl = StickerMeasureUtils.buildScaledUrl(baseUrl, location);
        scaledUrls.put(location, scaledUrl);

        return scaledUrl;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setCommentWidth(int commentWidth) {
        this.commentWidth = commentWidth;
    }

    @Override
    public int getCommentWidth() {
        return commentWidth;
    }

    @Override
    public void setCommentHeight(int commentHeight) {
        this.commentHeight = commentHeight;
    }

    @Override
    public int getCommentHeight() {
        return commentHeight;
    }

    @Override
    public void setFeedHeight(int feedHeight) {
        this.feedHeight = feedHeight;
    }

    @Override
    public int getFeedHeight() {
        return feedHeight;
    }

    @Override
    public void setFeedWidth(int feedWidth) {
        this.feedWidth = feedWidth;
    }

    @Override
    public int getFeedWidth() {
        return feedWidth;
    }

    /**
     * JSON form of the flag: only 1 reads as true, and 0, 2 or any other value reads as false;
     * _getJsonIsDirectional writes 1 or 0.
     */
    public void _setJsonIsDirectional(int isDirectional) {
        this.isDirectional = isDirectional == 1;
    }

    public int _getJsonIsDirectional() {
        return isDirectional ? 1 : 0;
    }

    @Override
    public void setIsDirectional(boolean isDirectional) {
        this.isDirectional = isDirectional;
    }

    @Override
    public boolean getIsDirectional() {
        return isDirectional;
    }


    /**
     * Uses the same caching as getScaledUrl, but the value is computed from this whole sticker, so
     * it depends on the sizes set before the first call for that location. getScaledHeight works
     * the same way with its own cache.
     */
    @Override
    public int getScaledWidth(StickerLocation location) {
        if (scaledWidths == null) {
            scaledWidths = Maps.newHashMap();
        }

        if (scaledWidths.containsKey(location)) {
            return scaledWidths.get(location);
        }

        int scaledWidth = StickerMeasureUtils.getWidthForLocation(this, location);
        scaledWidths.put(location, scaledWidth);

        return scaledWidth;
    }

    @Override
    public int getScaledHeight(StickerLocation location) {
        if (scaledHeights == null) {
            scaledHeights = Maps.newHashMap();
        }

        if (scaledHeights.containsKey(location)) {
            return scaledHeights.get(location);
        }

        int scaledHeight = StickerMeasureUtils.getHeightForLocation(this, location);
        scaledHeights.put(location, scaledHeight);

        return scaledHeight;
    }


    /**
     * Fills any comment size that is 0 with half the full size using integer division; for
     * example, width 101 and height 120 give commentWidth 50 and commentHeight 60. This happens
     * even when the method then returns false. It returns true only when stickerId and packId are
     * non-null and baseUrl is non-null and non-empty; no size is checked.
     */
    public boolean validate(){
        if (commentHeight == 0) commentHeight = height / 2;
        if (commentWidth == 0) commentWidth = width / 2;

        return stickerId != null && packId != null && baseUrl != null && !"".equals(baseUrl);
    }

    /**
     * Returns the same object, not a copy, when it already is a GenericSticker. Otherwise it
     * builds a new one by copying the two ids, the base URL, the six sizes and the directional
     * flag, and the new object's scaled caches start empty.
     */
    public static GenericSticker convert2GenericSticker(StickerProvider stickerProvider) {
        if (stickerProvider instanceof GenericSticker) {
            return (GenericSticker)stickerProvider;
        }

        GenericSticker genericSticker = new GenericSticker();
        genericSticker.setStickerId(stickerProvider.getStickerId());
        genericSticker.setPackId(stickerProvider.getPackId());
        genericSticker.setBaseUrl(stickerProvider.getBaseUrl());
        genericSticker.setWidth(stickerProvider.getWidth());
        genericSticker.setHeight(stickerProvider.getHeight());
        genericSticker.setCommentWidth(stickerProvider.getCommentWidth());
        genericSticker.setCommentHeight(stickerProvider.getCommentHeight());
        genericSticker.setFeedWidth(stickerProvider.getFeedWidth());
        genericSticker.setFeedHeight(stickerProvider.getFeedHeight());
        genericSticker.setIsDirectional(stickerProvider.getIsDirectional());

        return genericSticker;
    }

    /**
     * Handles one field per call, chosen by the parser's current name: sizes and is_directional
     * are read as ints, and the ids and base_url as strings. It returns false for any name it does
     * not handle and true once the value is stored.
     */
    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()){
            case "comment_width":
                setCommentWidth(parser.getInt());
                break;
            case "comment_height":
                setCommentHeight(parser.getInt());
                break;
            case "width":
                setWidth(parser.getInt());
                break;
            case "height":
                setHeight(parser.getInt());
                break;
            case "feed_width":
                setFeedWidth(parser.getInt());
                break;
            case "feed_height":
                setFeedHeight(parser.getInt());
                break;
            case "pack_id":
                setPackId(parser.getString());
                break;
            case "sticker_id":
                setStickerId(parser.getString());
                break;
            case "base_url":
                setBaseUrl(parser.getString());
                break;
            case "is_directional":
                _setJsonIsDirectional(parser.getInt());
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Writes all ten fields; is_directional is written as the string "1" or "0".
     */
    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
            .writeField("comment_width", commentWidth)
            .writeField("comment_height", commentHeight)
            .writeField("width", width)
            .writeField("height", height)
            .writeField("feed_width", feedWidth)
            .writeField("feed_height", feedHeight)
            .writeField("is_directional", isDirectional ? "1" : "0")
            .writeField("pack_id", packId)
            .writeField("sticker_id", stickerId)
            .writeField("base_url", baseUrl);
    }

}
