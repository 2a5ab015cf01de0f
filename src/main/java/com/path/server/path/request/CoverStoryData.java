/*
 * Bundles the details of a video cover story, and toMap flattens them into a nested parameter map:
 * top-level story fields plus a "video" sub-map of capture details. The constructor copies created
 * into captured, so both start as the same millisecond timestamp.
 */
package com.path.server.path.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CoverStoryData implements Serializable {
    public String type = "coverstory";
    public String mediaType = "video";
    public long created;
    public String customId;
    public boolean asCover;
    public String video;

    public long captured;
    public String filter;
    public String deco;
    public String music;
    public int duration;
    public int textLength;
    public String from;

    public CoverStoryData(String customId, String video, long created,
                          String filter, String deco, String music,
                          int duration, int textLength, boolean asCover, String from) {
        this.created = created;
        this.customId = customId;
        this.video = video;
        this.captured = created;
        this.filter = filter;
        this.deco = deco;
        this.music = music;
        this.duration = duration;
        this.textLength = textLength;
        this.asCover = asCover;
        this.from = from;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("media_type", mediaType);
        // Converts milliseconds to seconds with six decimals, so 1500 becomes "1.500000";
        // Locale.US keeps the decimal separator a dot.
        params.put("created", String.format(Locale.US, "%.6f", created / 1000.0));
        params.put("custom_id", customId);
        params.put("show_as_cover", asCover);

        Map<String, Object> innerParams = new HashMap<>();
        // Long division drops the fraction, so 1500 ms becomes "1", unlike the fractional created
        // value above.
        innerParams.put("captured", String.valueOf(captured / 1000));
        // Optional fields are added only when present, whereas upload_from and duration below are
        // always added, even when from is null.
        if (filter != null) {
            innerParams.put("filter", filter);
        }
        if (deco != null) {
            innerParams.put("deco", deco);
        }
        if (music != null) {
            innerParams.put("music", music);
        }
        // A length of 0 or less leaves the key out.
        if (textLength > 0) {
            innerParams.put("text_length", textLength);
        }
        innerParams.put("upload_from", from);
        innerParams.put("duration", duration);

        params.put("video", innerParams);
        return params;
    }
}
