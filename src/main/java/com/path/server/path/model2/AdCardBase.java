/*
 * Holds the stored fields of an ad card and merges updates into them. updateNotNull copies each
 * non-null field of another AdCard over this one, so a partial card leaves existing values,
 * including createdAt, in place. Passing the same object returns at once. The AdCard subclass adds
 * JSON parsing and validation.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;

import java.io.Serializable;
import java.util.List;

public abstract class AdCardBase implements JsonSerializable, SupportsUpdateNotNull<AdCard>, ValidateIncoming, Serializable {
    public List<Ad> ads;
    public String cardTemplate;
    public Long createdAt;
    public InHouseAd defaultAd;
    public String dspId;
    public Long expireAt;
    public String feature;
    public String id;
    public List<PositionPolicy> positionPolicies;

    public AdCardBase() {
    }

    public AdCardBase(String id) {
        this.id = id;
    }

    public AdCardBase(String id, List<Ad> ads, InHouseAd defaultAd, Long expireAt, Long createdAt, List<PositionPolicy> positionPolicies, String cardTemplate, String feature, String dspId) {
        this.id = id;
        this.ads = ads;
        this.defaultAd = defaultAd;
        this.expireAt = expireAt;
        this.createdAt = createdAt;
        this.positionPolicies = positionPolicies;
        this.cardTemplate = cardTemplate;
        this.feature = feature;
        this.dspId = dspId;
    }

    public void onBeforeSave() {
    }

    @Override // com.path.server.path.model2.SupportsUpdateNotNull
    public void updateNotNull(AdCard adCard) {
        if (this == adCard) {
            return;
        }
        if (adCard.id != null) {
            this.id = adCard.id;
        }
        // The ads and positionPolicies lists are replaced, not merged. An empty but non-null list
        // still replaces the current one.
        if (adCard.ads != null) {
            this.ads = adCard.ads;
        }
        if (adCard.defaultAd != null) {
            this.defaultAd = adCard.defaultAd;
        }
        if (adCard.expireAt != null) {
            this.expireAt = adCard.expireAt;
        }
        if (adCard.createdAt != null) {
            this.createdAt = adCard.createdAt;
        }
        if (adCard.positionPolicies != null) {
            this.positionPolicies = adCard.positionPolicies;
        }
        if (adCard.cardTemplate != null) {
            this.cardTemplate = adCard.cardTemplate;
        }
        if (adCard.feature != null) {
            this.feature = adCard.feature;
        }
        if (adCard.dspId != null) {
            this.dspId = adCard.dspId;
        }
    }
}
