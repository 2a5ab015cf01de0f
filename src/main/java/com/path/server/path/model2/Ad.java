/*
 * Extends InHouseAd with the settings for fetching and tracking an ad: a dsp id, per-provider
 * placement ids, the request method, URL and timeout, feedback URLs, a template and targeting
 * attributes. parse handles these keys and passes any other name to InHouseAd.parse. unparse
 * writes the InHouseAd fields before its own, so one JSON object carries both layers.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

public class Ad extends InHouseAd implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1;
    public String adRequestMethod;
    /**
     * A primitive, so it stays 0 when the JSON has no ad_request_timeout. parse fills it from
     * getInt, so values beyond int range cannot arrive that way.
     */
    public long adRequestTimeout;
    public String adRequestUrl;
    public String adTemplate;
    public String clickFeedbackUrl;
    public String dspId;
    /**
     * Defaults to false when the key is absent.
     */
    public boolean embedded;
    public String facebookAnPlacementId;
    public String feedbackPayload;
    public String googleDfpUnitId;
    public String hideFeedbackUrl;
    public String id;
    public String impressFeedbackUrl;
    public String inmobiNativePlacementId;
    public String inmobiVideoPlacementId;
    public String noImpressFeedbackUrl;
    public Map<String, String> targetAttrs;
    public String viewFeedbackUrl;

    @Override // com.path.server.path.model2.InHouseAd, com.path.base.util.json.JsonSerializable
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "id":
                this.id = parser.getString();
                return true;
            case "ad_request_method":
                this.adRequestMethod = parser.getString();
                return true;
            case "ad_request_timeout":
                // The int from getInt widens to long on assignment.
                this.adRequestTimeout = parser.getInt();
                return true;
            case "ad_request_url":
                this.adRequestUrl = parser.getString();
                return true;
            case "dsp_id":
                this.dspId = parser.getString();
                return true;
            case "facebook_an_placement_id":
                this.facebookAnPlacementId = parser.getString();
                return true;
            case "inmobi_native_placement_id":
                this.inmobiNativePlacementId = parser.getString();
                return true;
            case "inmobi_video_placement_id":
                this.inmobiVideoPlacementId = parser.getString();
                return true;
            case "google_dfp_unit_id":
                this.googleDfpUnitId = parser.getString();
                return true;
            case "embedded":
                this.embedded = parser.getBoolean();
                return true;
            case "feedback_payload":
                this.feedbackPayload = parser.getString();
                return true;
            case "click_feedback_url":
                this.clickFeedbackUrl = parser.getString();
                return true;
            case "hide_feedback_url":
                this.hideFeedbackUrl = parser.getString();
                return true;
            case "impress_feedback_url":
                this.impressFeedbackUrl = parser.getString();
                return true;
            case "no_impress_feedback_url":
                this.noImpressFeedbackUrl = parser.getString();
                return true;
            case "view_feedback_url":
                this.viewFeedbackUrl = parser.getString();
                return true;
            case "ad_template":
                this.adTemplate = parser.getString();
                return true;
            case "target_attrs":
                // target_attrs is read as a string-to-string map.
                this.targetAttrs = parser.readStringMap();
                return true;
            default:
                return super.parse(parser);
        }
    }

    @Override // com.path.server.path.model2.InHouseAd, com.path.base.util.json.JsonSerializable
    public void unparse(Unparser unparser) throws IOException {
        // Superclass fields are written first, then this class's fields, all into the same object.
        super.unparse(unparser);
        unparser.writeField("id", this.id).writeField("ad_request_method", this.adRequestMethod).writeField("ad_request_timeout", this.adRequestTimeout).writeField("ad_request_url", this.adRequestUrl).writeField("dsp_id", this.dspId).writeField("facebook_an_placement_id", this.facebookAnPlacementId).writeField("google_dfp_unit_id", this.googleDfpUnitId).writeField("inmobi_native_placement_id", this.inmobiNativePlacementId).writeField("inmobi_video_placement_id", this.inmobiVideoPlacementId).writeField("embedded", this.embedded).writeField("feedback_payload", this.feedbackPayload).writeField("click_feedback_url", this.clickFeedbackUrl).writeField("hide_feedback_url", this.hideFeedbackUrl).writeField("impress_feedback_url", this.impressFeedbackUrl).writeField("no_impress_feedback_url", this.noImpressFeedbackUrl).writeField("view_feedback_url", this.viewFeedbackUrl).writeField("ad_template", this.adTemplate).writeField("target_attrs", this.targetAttrs);
    }

    @Override
    public String toString() {
        return "Ad{dspId='" + this.dspId + "', facebookAnPlacementId='" + this.facebookAnPlacementId + "', googleDfpUnitId='" + this.googleDfpUnitId + "', inmobiNativePlacementId='" + this.inmobiNativePlacementId + "', inmobiVideoPlacementId='" + this.inmobiVideoPlacementId + "', id='" + this.id + "', targetAttrs=" + this.targetAttrs + '}';
    }
}
