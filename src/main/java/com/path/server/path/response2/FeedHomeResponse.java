/*
 * Extends the feed response with ad cards, deleted ad ids, an ad on/off flag and a cover story
 * update count. After the parent's steps, _validate drops invalid ad cards. _cache then pushes the
 * cards into the ad card cache, hands newly seen ads to the per-network ad managers, and replaces
 * the stored cover stories. parse handles the ad keys itself and passes every other key to the
 * parent.
 */
package com.path.server.path.response2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.Logger;
import com.path.common.util.guava.Sets;
import com.path.jobs.NormalJobManager;
import com.path.jobs.ad.AdFeedBackJob;
import com.path.model.AdCardCache;
import com.path.model.CoverstoryModel;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdCard;
import com.path.server.path.model2.AdFeedbackType;
import com.path.util.GoogleNativeAdManager;
import com.path.util.InMobiNativeManager;
import com.path.util.NativeAdManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class FeedHomeResponse extends Response {
    public List<String> deletedAdIds;
    public List<AdCard> adCards;
    public Boolean adEnabled;
    public int coverstoryUpdateUsersCount;

    @Override
    protected void _validate() {
        super._validate();
        // The null check is needed because "ad_cards" may be absent from the reply.
        if (adCards != null) {
            ModelUtils.removeInvalid(adCards);
        }
    }

    @Override
    protected void _cache() {
        super._cache();
        // A null adEnabled matches neither branch, so the cache is left untouched; only an
        // explicit false clears it.
        if (Boolean.TRUE.equals(adEnabled)) {
            if (adCards != null && adCards.size() > 0) {
                // features collects each non-empty card feature. The three ad lists stay null
                // until an ad for that network appears, so no manager is called with nothing to
                // add.
                Set<String> features = Sets.newHashSet();
                List<Ad> nativeAds = null;
                List<Ad> googleAds = null;
                List<Ad> inMobiAds = null;
                for (AdCard card : adCards) {
                    if (StringUtils.isNotEmpty(card.feature)) {
                        features.add(card.feature);
                    }

                    Ad ad = null;
                    // Only the first ad of each card is examined. The assignment inside the
                    // condition runs only when the list is non-empty, and a null first ad skips
                    // the card.
                    if (card.ads != null && card.ads.size() > 0 && (ad = card.ads.get(0)) != null) {
                        // An embedded ad queues an impression feedback job while the feed is being
                        // cached.
                        if (ad.embedded) {
                            NormalJobManager.getInstance().addJob(new AdFeedBackJob(ad, AdFeedbackType.IMPRESS, null));
                        }
                        // An ad joins a network's batch only if that manager does not already hold
                        // its id, and "inmobi_native" and "inmobi_video" both go to the InMobi
                        // batch. Example: a "google_dfp" card whose ad id is already in
                        // GoogleNativeAdManager is not added again.
                        if ("facebook_an".equals(card.dspId) && !NativeAdManager.getInstance().containsKey(ad.id)) {
                            if (nativeAds == null) {
                                nativeAds = new ArrayList<Ad>();
                            }
                            nativeAds.add(ad);
                        } else if ("google_dfp".equals(card.dspId) && !GoogleNativeAdManager.getInstance().containsKey(ad.id)) {
                            if (googleAds == null) {
                                googleAds = new ArrayList<Ad>();
                            }
                            googleAds.add(ad);
                        } else if ("inmobi_native".equals(card.dspId) && !InMobiNativeManager.getInstance().containsKey(ad.id)) {
                            if (inMobiAds == null) {
                                inMobiAds = new ArrayList<Ad>();
                            }
                            inMobiAds.add(ad);
                        } else if ("inmobi_video".equals(card.dspId) && !InMobiNativeManager.getInstance().containsKey(ad.id)) {
                            if (inMobiAds == null) {
                                inMobiAds = new ArrayList<Ad>();
                            }
                            inMobiAds.add(ad);
                        }
                    }

                }
                // Removal by feature runs before saveAll, so cached cards with those features are
                // gone before the new cards are stored.
                if (features.size() > 0) {
                    AdCardCache.getInstance().removeByFeature(features);
                }
                AdCardCache.getInstance().saveAll(adCards);
                Logger.debug("# AdCards size = %d", adCards.size());
                if (nativeAds != null) {
                    NativeAdManager.getInstance().addAds(nativeAds);
                }
                if(googleAds != null){
                    GoogleNativeAdManager.getInstance().addAds(googleAds);
                }
                if (inMobiAds != null) {
                    InMobiNativeManager.getInstance().addAds(inMobiAds);
                }
            }
            // Deleted ids are applied even when the reply carries no cards.
            if (deletedAdIds != null) {
                AdCardCache.getInstance().removeByAdIds(deletedAdIds);
            }
        } else if (Boolean.FALSE.equals(adEnabled)) {
            AdCardCache.getInstance().clearAll();
        }

        // Stored cover stories are cleared and then replaced by the inherited coverstories list,
        // but only when that list is present.
        if (coverstories != null) {
            CoverstoryModel.getInstance().clearCoverstories();
            CoverstoryModel.getInstance().saveAll(coverstories);
        }
    }

    @Override
    public boolean parse(Parser jp) throws IOException {
        switch (jp.getName()) {
            case "coverstory_update_users_count":
                coverstoryUpdateUsersCount = jp.getInt();
                return true;
            case "ad_cards":
                adCards = jp.readObjectList(AdCard.class);
                return true;
            case "deleted_ad_ids":
                deletedAdIds = jp.readStringList();
                return true;
            case "ad_enabled":
                adEnabled = jp.getBoolean();
                return true;
            // Keys not matched here go to Response.parse.
            default:
                return super.parse(jp);
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        super.unparse(unparser);

        unparser.writeField("coverstory_update_users_count", coverstoryUpdateUsersCount)
                .writeField("invite", invite)
                .writeField("ad_cards", adCards);
    }
}
