/*
 * Stores ad cards through a DaoCache over the AdCard dao and keeps the three native-ad managers in
 * step with that table. removeByAdIds, removeByAd and getExpired first pass the card entities to
 * deleteCard, which drops each card's first ad from the manager chosen by its dspId, and then
 * delete the rows with a bulk query. The entities are read before the delete because deleteCard
 * needs their dspId and ads. getExpired also hands ads back to the managers, and clearAll empties
 * the managers outright. weightsByType is a static table of weights per moment type.
 */
package com.path.model;

import com.path.common.util.guava.Maps;
import com.path.base.util.TimeUtil;
import com.path.base.util.database.DatabaseHelper;
import com.path.common.util.guava.Lists;
import com.path.dao.AdCardDao;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdCard;
import com.path.server.path.model2.Moment;
import com.path.util.GoogleNativeAdManager;
import com.path.util.InMobiNativeManager;
import com.path.util.NativeAdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class AdCardCache extends BaseModel<String, AdCard> {
    public static final float HIGH_WEIGHT = 0.830f;

    public static final float STICKER_WEIGHT = 0.5f;

    public static final float THOUGHT_WEIGHT = 0.2f;
    public static final float PLACE_WEIGHT = 0.2f;
    public static final float DEFAULT_WEIGHT = 0.2f;

    private static final float MUSIC_AD_WEIGHT = 0.167f;

    private static final float MOVIE_AD_WEIGHT = 0.167f;

    private static final float PROFILE_TV_AD_WEIGHT = 0.167f;

    private static final float PROFILE_BOOK_AD_WEIGHT = 0.167f;

    private static final float PEOPLE_AD_WEIGHT = HIGH_WEIGHT;

    /**
     * Photo, video, workout, api and people share 0.830, music, movie, tv and book get 0.167,
     * sticker 0.5, thought and place 0.2, and ambient 0.125; a moment type with no put has no
     * entry, so get returns null for it.
     */
    public static final Map<Moment.MomentType, Float> weightsByType = Maps.newHashMap();
    static {
        weightsByType.put(Moment.MomentType.photo, HIGH_WEIGHT);
        weightsByType.put(Moment.MomentType.ambient, 0.125f);
        weightsByType.put(Moment.MomentType.thought, THOUGHT_WEIGHT);
        weightsByType.put(Moment.MomentType.place, PLACE_WEIGHT);
        weightsByType.put(Moment.MomentType.music, MUSIC_AD_WEIGHT);
        weightsByType.put(Moment.MomentType.movie, MOVIE_AD_WEIGHT);
        weightsByType.put(Moment.MomentType.sticker, STICKER_WEIGHT);
        weightsByType.put(Moment.MomentType.video, HIGH_WEIGHT);
        weightsByType.put(Moment.MomentType.tv, PROFILE_TV_AD_WEIGHT);
        weightsByType.put(Moment.MomentType.workout, HIGH_WEIGHT);
        weightsByType.put(Moment.MomentType.book, PROFILE_BOOK_AD_WEIGHT);
        weightsByType.put(Moment.MomentType.api, HIGH_WEIGHT);
        weightsByType.put(Moment.MomentType.people, PEOPLE_AD_WEIGHT);

        // These four types are mapped to 0 explicitly, so a lookup for them yields 0 rather than
        // null.
        weightsByType.put(Moment.MomentType.inhouse_ad, 0f);
        weightsByType.put(Moment.MomentType.facebook_ad, 0f);
        weightsByType.put(Moment.MomentType.pymk, 0f);
        weightsByType.put(Moment.MomentType.pamk, 0f);
    }

    private static final AdCardCache INSTANCE = new AdCardCache();

    private AdCardCache() {}

    @Override
    protected AdCard loadOne(String id) {
        // No single-card fetch exists; FetchHandler.processRequest catches this exception and
        // completes the request with it.
        throw new UnsupportedOperationException("cannot fetch single adCard");
    }

    @Override
    protected String getKey(AdCard object) {
        return object.id;
    }

    public static AdCardCache getInstance() {
        return INSTANCE;
    }

    @Override
    protected Cache<String, AdCard> createCache() {
        return new DaoCache<>(DatabaseHelper.getInstance().getDaoSession().getAdCardDao());
    }

    /**
     * Reads every AdCard row straight from the dao, with no filter and no ordering, without going
     * through the cache object from createCache.
     */
    public List<AdCard> getAll() {
        return DatabaseHelper.getInstance().getDaoSession()
            .getAdCardDao()
            .queryBuilder()
            .build()
            .list();
    }

    /**
     * Deletes the matching rows only; no deleteCards pass runs, so any ads the managers hold for
     * these cards stay where they are.
     */
    public void removeByFeature(Set<String> features) {
        DatabaseHelper.getInstance().getDaoSession()
            .getAdCardDao().queryBuilder()
            .where(AdCardDao.Properties.Feature.in(features))
            .buildDelete()
            .executeDeleteWithoutDetachingEntities();
    }

    public void removeByAdIds(List<String> adIds) {
        if (adIds == null) return;
        List<String> ids = Lists.newArrayList();
        // Scans all cards in memory and skips those with null ads; the break adds a card id at
        // most once, so adIds [a2, a3] and a card with ads [a1, a2, a3] yield that card's id once.
        for (AdCard adCard : getAll()) {
            if (adCard.ads != null) {
                for (Ad ad : adCard.ads) {
                    if (adIds.contains(ad.id)) {
                        ids.add(adCard.id);
                        break;
                    }
                }
            }
        }
        if (ids.size() > 0) {
            // deleteCards runs while the rows still exist, dropping each card's first ad from its
            // manager, and the bulk delete by the same ids then removes the rows.
            deleteCards(DatabaseHelper.getInstance().getDaoSession()
                .getAdCardDao()
                .queryBuilder()
                .where(AdCardDao.Properties.Id.in(ids))
                .list());

            DatabaseHelper.getInstance().getDaoSession()
                .getAdCardDao()
                .queryBuilder()
                .where(AdCardDao.Properties.Id.in(ids))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Returns the cards not yet expired and deletes them, with those at their expiry, from the database.
     */
    public List<AdCard> getExpired() {
        // Worked case with a timestamp of 1000: a card expiring at 1200 is both returned (gt) and
        // deleted (ge), a card expiring at exactly 1000 is deleted but not returned, and a card at
        // 900 is neither returned nor deleted.
        long timestamp = TimeUtil.currentTimeSeconds();
        List<AdCard> expired = DatabaseHelper.getInstance().getDaoSession()
                .getAdCardDao()
                .queryBuilder()
                .where(AdCardDao.Properties.ExpireAt.gt(timestamp))
                .build()
                .list();

        // delete expired cards:
        deleteCards(DatabaseHelper.getInstance().getDaoSession()
            .getAdCardDao()
            .queryBuilder()
            .where(AdCardDao.Properties.ExpireAt.ge(timestamp))
            .list());

        // The row delete uses the same ge condition as the entity query above, so it removes the
        // cards deleteCards has just processed, unless rows were added in between.
        DatabaseHelper.getInstance().getDaoSession()
            .getAdCardDao()
            .queryBuilder()
            .where(AdCardDao.Properties.ExpireAt.ge(timestamp))
            .buildDelete().executeDeleteWithoutDetachingEntities();

        // Expired cards whose ad is no longer held by its manager are removed from the returned
        // list. Their ads are handed back to that manager in one addAds call per network.
        if (expired != null) {
            // Each list is created only when its first ad arrives, so a manager gets no addAds
            // call when none of its cards qualify.
            ArrayList<Ad> fbAdsToCancel = null;
            ArrayList<Ad> googleAdsToCancel = null;
            ArrayList<Ad> inMobiAdsToCancel = null;

            // deleteCards has already run on these same rows, so the containsKey checks below see
            // the managers after those removals.
            for (ListIterator<AdCard> iterator = expired.listIterator(); iterator.hasNext();) {
                AdCard card = iterator.next();
                // Only the first ad of a card is considered, so every card needs a non-empty ads
                // list here.
                Ad ad = card.ads.get(0);
                if ("facebook_an".equals(card.dspId) && !NativeAdManager.getInstance().containsKey(ad.id)) {
                    iterator.remove();
                    if (fbAdsToCancel == null) {
                        fbAdsToCancel = new ArrayList<>();
                    }
                    fbAdsToCancel.add(ad);
                } else if ("google_dfp".equals(card.dspId) && !GoogleNativeAdManager.getInstance().containsKey(ad.id)) {
                    iterator.remove();
                    if (googleAdsToCancel == null) {
                        googleAdsToCancel = new ArrayList<>();
                    }
                    googleAdsToCancel.add(ad);
                } else if ("inmobi_native".equals(card.dspId) && !InMobiNativeManager.getInstance().containsKey(ad.id)) {
                    iterator.remove();
                    if (inMobiAdsToCancel == null) {
                        inMobiAdsToCancel = new ArrayList<>();
                    }
                    inMobiAdsToCancel.add(ad);
                } else if ("inmobi_video".equals(card.dspId) && !InMobiNativeManager.getInstance().containsKey(ad.id)) {
                    iterator.remove();
                    if (inMobiAdsToCancel == null) {
                        inMobiAdsToCancel = new ArrayList<>();
                    }
                    inMobiAdsToCancel.add(ad);
                }
            }
            if (fbAdsToCancel != null) {
                NativeAdManager.getInstance().addAds(fbAdsToCancel);
            }
            if (googleAdsToCancel != null) {
                GoogleNativeAdManager.getInstance().addAds(googleAdsToCancel);
            }
            if (inMobiAdsToCancel != null) {
                InMobiNativeManager.getInstance().addAds(inMobiAdsToCancel);
            }
        }

        // The list holds the cards whose ExpireAt is after the timestamp, minus those whose ads
        // were handed back above; it is null only if the dao query returned null.
        return expired;
    }

    /**
     * Releases the ads the managers hold for each card and does nothing for a null or empty list;
     * rows are left alone, so callers run their own bulk delete afterwards.
     */
    void deleteCards(List<AdCard> cards) {
        if (cards == null || cards.isEmpty()) {
            return;
        }

        for (AdCard card : cards) {
            deleteCard(card);
        }
    }

    void deleteCard(AdCard card) {
        if (card == null) {
            return;
        }
        // Only the first ad is looked up, in the manager chosen by dspId, and it is removed only
        // if that manager holds it; other dspIds are ignored, and a card with null or empty ads
        // throws at get(0).
        Ad ad = card.ads.get(0);
        if ("facebook_an".equals(card.dspId) && NativeAdManager.getInstance().containsKey(ad.id)) {
            NativeAdManager.getInstance().remove(ad.id);
        } else if ("google_dfp".equals(card.dspId) && GoogleNativeAdManager.getInstance().containsKey(ad.id)) {
            GoogleNativeAdManager.getInstance().remove(ad.id);
        } else if ("inmobi_native".equals(card.dspId) && InMobiNativeManager.getInstance().containsKey(ad.id)) {
            InMobiNativeManager.getInstance().remove(ad.id);
        } else if ("inmobi_video".equals(card.dspId) && InMobiNativeManager.getInstance().containsKey(ad.id)) {
            InMobiNativeManager.getInstance().remove(ad.id);
        }
    }

    /**
     * Empties all three managers and then deletes every AdCard row, with no per-card deleteCard
     * pass.
     */
    public void clearAll() {
        NativeAdManager.getInstance().clear();
        GoogleNativeAdManager.getInstance().clear();
        InMobiNativeManager.getInstance().clear();
        DatabaseHelper.getInstance().getDaoSession()
                .getAdCardDao()
                .queryBuilder()
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void removeByAd(Ad ad) {
        if (ad == null) return;
        // Stops after the first card, in getAll order, that contains an ad with the same id, so
        // other cards sharing that ad keep their rows; a null ad does nothing, and every Ad in a
        // scanned card needs a non-null id for the equals call.
        for (AdCard card : getAll()) {
            if (card.ads != null) {
                for (Ad anAd : card.ads) {
                    if (anAd.id.equals(ad.id)) {
                        deleteCard(card);

                        // Deletes only this card's row by id, after deleteCard has released its
                        // first ad.
                        DatabaseHelper.getInstance().getDaoSession()
                            .getAdCardDao()
                            .queryBuilder()
                            .where(AdCardDao.Properties.Id.eq((Object) card.id))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();
                        return;
                    }
                }
            }
        }

    }
}
