/*
 * Describes one sticker image (ids, a base URL, pixel sizes for default, comment and feed display,
 * and a directional flag) and converts it to and from XML, JSON and a Parcel. The formats carry
 * different subsets: JSON holds every stored field, XML holds the ids, width, height and flag with
 * the base URL as element text, and the parcel holds only ids, URL, width, height and flag.
 * Per-location scaled URLs and sizes are computed on demand by StickerMeasureUtils and cached in
 * transient maps, so they are rebuilt after a parcel or serialization round trip. validate also
 * fills in missing comment sizes, so calling it changes state.
 */
package com.path.messagebase.payloads;

import com.path.common.util.guava.Maps;
import android.os.Parcel;
import android.os.Parcelable;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.stickers.StickerMeasureUtils;
import com.path.common.stickers.StickerProvider;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.helpers.XMLBuilderNode;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class StickerPayload extends PathPayload implements JsonSerializable, StickerProvider, Serializable {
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
     * Caches keyed by display location, created lazily; each entry is computed on the first
     * request for that location and then reused for the object's lifetime, so setters called
     * afterwards do not change values already cached.
     */
    private transient Map<StickerLocation, String> scaledUrls;
    private transient Map<StickerLocation, Integer> scaledWidths;
    private transient Map<StickerLocation, Integer> scaledHeights;

    public StickerPayload() {
        super(ExtensionType.STICKER);
    }

    @Override
    public void parseParentAttributes(Map<String, String> attributes) {

    }

    @Override
    public void addAttributesToParent(XmlSerializer s) {

    }

    @Override
    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    @Override
    public void setPackId(String packId) {
        this.packId = packId;
    }

    @Override
    public String getStickerId() {
        return stickerId;
    }

    @Override
    public String getPackId() {
        return packId;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String getScaledUrl(StickerLocation stickerLocation) {
        // Created on first use because transient fields are null after Java deserialization and no
        // constructor sets them.
        if (scaledUrls == null) {
            scaledUrls = Maps.newHashMap();
        }
        // containsKey rather than a null check on get means a null URL returned by buildScaledUrl
        // is also cached and not rebuilt.
        if (scaledUrls.containsKey(stickerLocation)) {
            return scaledUrls.get(stickerLocation);
        } else {
            String url = StickerMeasureUtils.buildScaledUrl(baseUrl, stickerLocation);
            scaledUrls.put(stickerLocation, url);
            return url;
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getCommentWidth() {
        return commentWidth;
    }

    @Override
    public void setCommentWidth(int commentWidth) {
        this.commentWidth = commentWidth;
    }

    @Override
    public int getCommentHeight() {
        return commentHeight;
    }

    @Override
    public void setCommentHeight(int commentHeight) {
        this.commentHeight = commentHeight;
    }

    @Override
    public int getFeedWidth() {
        return feedWidth;
    }

    @Override
    public void setFeedWidth(int feedWidth) {
        this.feedWidth = feedWidth;
    }

    @Override
    public int getFeedHeight() {
        return feedHeight;
    }

    @Override
    public void setFeedHeight(int feedHeight) {
        this.feedHeight = feedHeight;
    }

    @Override
    public int getScaledWidth(StickerLocation stickerLocation) {
        if (scaledWidths == null) {
            scaledWidths = Maps.newHashMap();
        }
        if (scaledWidths.containsKey(stickerLocation)) {
            return scaledWidths.get(stickerLocation);
        } else {
            // The helper receives this whole payload rather than a single size; the result is
            // cached, so sizes set after the first call for this location are not reflected.
            int scaledWidth = StickerMeasureUtils.getWidthForLocation(this, stickerLocation);
            scaledWidths.put(stickerLocation, scaledWidth);
            return scaledWidth;
        }
    }

    @Override
    public int getScaledHeight(StickerLocation stickerLocation) {
        if (scaledHeights == null) {
            scaledHeights = Maps.newHashMap();
        }
        if (scaledHeights.containsKey(stickerLocation)) {
            return scaledHeights.get(stickerLocation);
        } else {
            // Same pattern as getScaledWidth, with its own map, so widths and heights for one
            // location are cached separately.
            int scaledHeight = StickerMeasureUtils.getHeightForLocation(this, stickerLocation);
            scaledHeights.put(stickerLocation, scaledHeight);
            return scaledHeight;
        }
    }

    @Override
    public boolean getIsDirectional() {
        return isDirectional;
    }

    /**
     * JSON encodes the flag as an int: true becomes 1 and false becomes 0.
     */
    public int _getJsonIsDirectional() {
        return isDirectional ? 1 : 0;
    }

    public void _setJsonIsDirectional(int jsonIsDirectional) {
        // Only 1 means true; 0, 2 or any other value sets false.
        this.isDirectional = jsonIsDirectional == 1;
    }

    @Override
    public void setIsDirectional(boolean isDirectional) {
        this.isDirectional = isDirectional;
    }

    @Override
    public String toString() {
        return "sticker";
    }

    @Override
    public void toXML(XmlSerializer xs) throws IOException {
        // Comment and feed sizes are not part of the XML; a reader of it gets only width and
        // height, from which validate can derive the comment sizes as halves.
        new XMLBuilderNode(xs, ExtensionType.STICKER.toXML())
                .attr("stickerID", stickerId)
                .attr("packID", packId)
                .attr("width", width)
                .attr("height", height)
                .attr("isDirectional", isDirectional ? 1 : 0)
                .text(baseUrl)
                .end();
    }

    @Override
    public boolean validate() {
        // Missing comment sizes default to half the main size by integer division, e.g. width 101
        // and height 60 with zero comment sizes give commentWidth 50 and commentHeight 30; feed
        // sizes get no default.
        if (commentHeight == 0) {
            commentHeight = height / 2;
        }
        if (commentWidth == 0) {
            commentWidth = width / 2;
        }
        // An empty base URL fails just as a null one does; width, height and the flag are not
        // checked.
        return stickerId != null &&
                packId != null &&
                baseUrl != null &&
                !"".equals(baseUrl);
    }

    @Override
    protected void onReadFromParcel(Parcel in) {
        // Fields are read in exactly the order onWriteToParcel writes them, so changing one side
        // alone shifts every later value. Comment and feed sizes are not in the parcel and stay 0
        // after reading until validate or a setter fills them.
        stickerId = in.readString();
        packId = in.readString();
        baseUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        isDirectional = in.readInt() == 1;
    }

    @Override
    protected void onWriteToParcel(Parcel out) {
        out.writeString(stickerId);
        out.writeString(packId);
        out.writeString(baseUrl);
        out.writeInt(width);
        out.writeInt(height);
        out.writeInt(isDirectional ? 1 : 0);
    }

    @Override
    public Version getMaxKnownVersion() {
        return Version.V1;
    }

    @Override
    public boolean parse(Parser parser) {
        // Called with the current JSON field name; stores the value and returns true for each of
        // the ten known names, and returns false without changing anything for any other name.
        switch (parser.getName()) {
            case "sticker_id":
                stickerId = parser.getString();
                return true;
            case "pack_id":
                packId = parser.getString();
                return true;
            case "base_url":
                baseUrl = parser.getString();
                return true;
            case "width":
                width = parser.getInt();
                return true;
            case "height":
                height = parser.getInt();
                return true;
            case "comment_width":
                commentWidth = parser.getInt();
                return true;
            case "comment_height":
                commentHeight = parser.getInt();
                return true;
            case "feed_width":
                feedWidth = parser.getInt();
                return true;
            case "feed_height":
                feedHeight = parser.getInt();
                return true;
            case "is_directional":
                _setJsonIsDirectional(parser.getInt());
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
         // Writes the same ten names parse reads, so parsing this output restores every stored
         // field; the flag goes out through _getJsonIsDirectional as 1 or 0.
         unparser
                .writeField("sticker_id", stickerId)
                .writeField("pack_id", packId)
                .writeField("base_url", baseUrl)
                .writeField("width", width)
                .writeField("height", height)
                .writeField("comment_width", commentWidth)
                .writeField("comment_height", commentHeight)
                .writeField("feed_width", feedWidth)
                .writeField("feed_height", feedHeight)
                .writeField("is_directional", _getJsonIsDirectional());
    }

    public static final Parcelable.Creator<StickerPayload> CREATOR = PathPayload.creatorCreator(StickerPayload.class);
}
