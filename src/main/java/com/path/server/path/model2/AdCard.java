/*
 * Parses, writes and checks an ad card. A card holds an id, a list of ads, a fallback in-house ad,
 * an expiry, position policies, a template, a feature and the dsp id naming its source. validate
 * accepts a card only when it has an id, a recognised dsp id, and non-empty policy and ad lists,
 * and it logs the first failure it finds.
 */
package com.path.server.path.model2;

import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.Logger;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AdCard extends AdCardBase {
    public AdCard() {
    }

    public AdCard(String id) {
        super(id);
    }

    public AdCard(String id, List<Ad> ads, InHouseAd defaultAd, Long expireAt, Long createdAt, List<PositionPolicy> positionPolicies, String cardTemplate, String feature, String dspId) {
        super(id, ads, defaultAd, expireAt, createdAt, positionPolicies, cardTemplate, feature, dspId);
    }

    /**
     * ads are read as Ad objects, but default_ad only as InHouseAd. createdAt has no key here, so
     * parse never sets it.
     */
    @Override // com.path.base.util.json.JsonSerializable
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "id":
                this.id = parser.getString();
                return true;
            case "ads":
                this.ads = parser.readObjectList(Ad.class);
                return true;
            case "default_ad":
                this.defaultAd = parser.readObject(InHouseAd.class);
                return true;
            case "expire_at":
                this.expireAt = parser.getLong();
                return true;
            case "position_policies":
                this.positionPolicies = parser.readObjectList(PositionPolicy.class);
                return true;
            case "dsp_id":
                this.dspId = parser.getString();
                return true;
            case "feature":
                this.feature = parser.getString();
                return true;
            case "card_template":
                this.cardTemplate = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override // com.path.base.util.json.JsonSerializable
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("id", this.id).writeField("ads", this.ads).writeField("default_ad", this.defaultAd).writeField("expire_at", this.expireAt).writeField("position_policies", this.positionPolicies).writeField("dsp_id", this.dspId).writeField("feature", this.feature).writeField("card_template", this.cardTemplate);
    }

    @Override // com.path.server.path.model2.ValidateIncoming
    public boolean validate() {
        if (StringUtils.isEmpty(this.id)) {
            Logger.log("# AdCards validation failed : empty id");
            return false;
        } else if (StringUtils.isEmpty(this.dspId)) {
            Logger.log("# AdCards validation failed : empty dspId");
            return false;
        } else {
            // All accepted dsp ids share the same list checks. defaultAd and expireAt are not
            // checked.
            switch (this.dspId) {
                case "inhouse":
                case "facebook_an":
                case "path_pymk":
                case "google_dfp":
                case "inmobi_native":
                case "inmobi_video":
                case "path_pamk":
                    if (this.positionPolicies == null || this.positionPolicies.isEmpty()) {
                        Logger.log("# AdCards validation failed : empty positionPolicies");
                        return false;
                    } else if (this.ads == null || this.ads.isEmpty()) {
                        Logger.log("# AdCards validation failed : empty ads");
                        return false;
                    } else {
                        return true;
                    }
                default:
                    Logger.log("# AdCards validation failed : no valid dspId " + this.dspId);
                    return false;
            }
        }
    }

    /**
     * Prefixes the id with "ad_", so an id of "17" gives "ad_17" and a null id gives "ad_null".
     */
    public String getUniqueId() {
        return "ad_" + this.id;
    }
}
