/*
 * Maps moment types, moment subtypes, emotion types and nudge types to Android drawable, color and
 * layout resource ids, and picks the layout, icon, color and sort priority for each moment. The
 * eight emotion icon maps start null, and initEmotionIcons fills them together; each emotion
 * getter calls it lazily when its own map is null or empty. The other tables are built once in
 * static initializers. Moment lookups first handle special cases (timehop moments, asleep/awake
 * ambient moments, connected api moments, workouts, places) and then fall back to a per-type
 * table. Reaction icons go through resolveReactionIcon, which chooses a size-based table or a
 * moment-based selector table depending on which argument the caller supplies.
 */
package com.path.views.helpers;

import com.path.R;
import com.path.base.views.helpers.ViewBinder;
import com.path.common.util.Bug;
import com.path.common.util.guava.ImmutableMap;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Nudge;
import com.path.server.path.model2.Reaction;

import java.util.Map;

/**
 * All members shown are static, so the class carries lookup tables and selection rules rather than
 * per-instance state.
 */
public class KirbyViewHelper extends ViewBinder {
    /**
     * Null until initEmotionIcons assigns it along with the seven maps below; because these are
     * public and mutable, each getter re-checks its own map for null or empty before reading it.
     */
    public static Map<EmotionType, Integer> emotionIcons = null;
    public static Map<EmotionType, Integer> photoEmotionIcons = null;
    public static Map<EmotionType, Integer> activityStoryEmotionIcons = null;
    public static Map<EmotionType, Integer> smallEmotionIcons = null;
    public static Map<EmotionType, Integer> extraSmallEmotionIcons = null;
    public static Map<EmotionType, Integer> momentEmotionSelectorIcons = null;
    public static Map<EmotionType, Integer> photoEmotionSelectorIcons = null;
    public static Map<EmotionType, Integer> searchSuggestionEmotionIcons = null;

    /**
     * Requires both a non-null map and the expected happy drawable, so a map holding other
     * contents reports false. If the map were non-null but had no happy entry, get would return
     * null and the comparison with an int would unbox it and throw NullPointerException.
     */
    public static boolean isEmotionIconsLoaded() {
        return emotionIcons != null &&
                emotionIcons.get(EmotionType.happy) == R.drawable.emotion_icn_smile;
    }

    /**
     * Rebuilds all eight emotion maps on every call and replaces any earlier maps, so calling it
     * twice is harmless but repeats the work. Coverage differs between the tables: the small,
     * extra-small, selector and search maps have all seven types, while the photo and
     * activity-story maps have fewer.
     */
    public static void initEmotionIcons() {
        emotionIcons = ImmutableMap.<EmotionType, Integer>builder()
                .put(EmotionType.happy, R.drawable.emotion_icn_smile)
                .put(EmotionType.laugh, R.drawable.emotion_icn_wink)
                .put(EmotionType.surprise, R.drawable.emotion_icn_gasp)
                .put(EmotionType.sad, R.drawable.emotion_icn_sad)
                .put(EmotionType.love, R.drawable.emotion_icn_heart)
                .put(EmotionType.comment, R.drawable.emotion_icn_comment)
                .put(EmotionType.sheep, R.drawable.emotion_icn_sheep_small)
                .build();
        // No comment or sheep entry, so getPhotoEmotionIcon for those types gets null from get,
        // and unboxing it to int throws NullPointerException.
        photoEmotionIcons = ImmutableMap.<EmotionType, Integer>builder()
                .put(EmotionType.happy, R.drawable.photo_emotion_smile)
                .put(EmotionType.laugh, R.drawable.photo_emotion_laugh)
                .put(EmotionType.surprise, R.drawable.photo_emotion_gasp)
                .put(EmotionType.sad, R.drawable.photo_emotion_frown)
                .put(EmotionType.love, R.drawable.photo_emotion_love)
                .build();
        // No comment entry, unlike the small and extra-small maps.
        activityStoryEmotionIcons = ImmutableMap.<EmotionType, Integer>builder()
                .put(EmotionType.happy, R.drawable.activity_story_emotion_smile)
                .put(EmotionType.laugh, R.drawable.activity_story_emotion_wink)
                .put(EmotionType.surprise, R.drawable.activity_story_emotion_gasp)
                .put(EmotionType.sad, R.drawable.activity_story_emotion_sad)
                .put(EmotionType.love, R.drawable.activity_story_emotion_heart)
                .put(EmotionType.sheep, R.drawable.activity_story_emotion_sheep)
                .build();
        smallEmotionIcons = ImmutableMap.<EmotionType, Integer>builder()
                .put(EmotionType.happy, R.drawable.emotion_icn_smile_small)
                .put(EmotionType.laugh, R.drawable.emotion_icn_wink_small)
                .put(EmotionType.surprise, R.drawable.emotion_icn_gasp_small)
                .put(EmotionType.sad, R.drawable.emotion_icn_sad_small)
                .put(EmotionType.love, R.drawable.emotion_icn_heart_small)
                .put(EmotionType.comment, R.drawable.emotion_icn_comment_small)
                .put(EmotionType.sheep, R.drawable.emotion_icn_sheep_small)
                .build();
        extraSmallEmotionIcons = ImmutableMap.<EmotionType, Integer>builder()
                .put(EmotionType.happy, R.drawable.emotion_icn_smile_extrasmall)
                .put(EmotionType.laugh, R.drawable.emotion_icn_wink_extrasmall)
                .put(EmotionType.surprise, R.drawable.emotion_icn_gasp_extrasmall)
                .put(EmotionType.sad, R.drawable.emotion_icn_sad_extrasmall)
                .put(EmotionType.love, R.drawable.emotion_icn_heart_extrasmall)
                .put(EmotionType.comment, R.drawable.emotion_icn_comment_extrasmall)
                .put(EmotionType.sheep, R.drawable.emotion_icn_sheep_extrasmall)
                .build();
        // getMomentEmotionSelectorIcon reads this map and the one below, choosing between them by
        // whether the moment type is a media type.
        photoEmotionSelectorIcons = ImmutableMap.<EmotionType, Integer>builder()
                .put(EmotionType.happy, R.drawable.photo_icn_emo_smile_selector)
                .put(EmotionType.laugh, R.drawable.photo_icn_emo_wink_selector)
                .put(EmotionType.surprise, R.drawable.photo_icn_emo_gasp_selector)
                .put(EmotionType.sad, R.drawable.photo_icn_emo_sad_selector)
                .put(EmotionType.love, R.drawable.photo_icn_emo_heart_selector)
                .put(EmotionType.comment, R.drawable.photo_icn_emo_comment)
                .put(EmotionType.sheep, R.drawable.emotion_icn_sheep_small)
                .build();
        momentEmotionSelectorIcons = ImmutableMap.<EmotionType, Integer>builder()
                .put(EmotionType.happy, R.drawable.moment_icn_emotion_smile_selector)
                .put(EmotionType.laugh, R.drawable.moment_icn_emotion_wink_selector)
                .put(EmotionType.surprise, R.drawable.moment_icn_emotion_gasp_selector)
                .put(EmotionType.sad, R.drawable.moment_icn_emotion_sad_selector)
                .put(EmotionType.love, R.drawable.moment_icn_emotion_heart_selector)
                .put(EmotionType.comment, R.drawable.moment_icn_emotion_comment)
                .put(EmotionType.sheep, R.drawable.moment_icn_emotion_sheep)
                .build();
        searchSuggestionEmotionIcons = ImmutableMap.<EmotionType, Integer>builder()
                .put(EmotionType.happy, R.drawable.search_suggestion_icon_emotion_happy)
                .put(EmotionType.laugh, R.drawable.search_suggestion_icon_emotion_laugh)
                .put(EmotionType.surprise, R.drawable.search_suggestion_icon_emotion_gasp)
                .put(EmotionType.sad, R.drawable.search_suggestion_icon_emotion_sad)
                .put(EmotionType.love, R.drawable.search_suggestion_icon_emotion_love)
                .put(EmotionType.comment, R.drawable.search_suggestion_icon_emotion_comment)
                .put(EmotionType.sheep, R.drawable.emotion_icn_sheep_small)
                .build();
    }

    /**
     * Ambient-subtype icons read by getMomentIcon for ambient moments. Several subtypes map to 0
     * rather than a drawable, and getMomentIcon returns that 0 unchanged. A subtype absent here,
     * such as connected, makes getMomentIcon throw Bug.
     */
    protected static final Map<Moment.SubType, Integer> subtypeIcons = ImmutableMap.<Moment.SubType, Integer>builder()
            .put(Moment.SubType.custom, R.drawable.moment_icn_joined)
            .put(Moment.SubType.joined, R.drawable.moment_icn_joined)
            .put(Moment.SubType.joined_find_my_friends, R.drawable.moment_joined_friends)
            .put(Moment.SubType.joined_promote_my_path, R.drawable.moment_joined_promote)
            .put(Moment.SubType.distance, R.drawable.moment_icn_travel_plane)
            .put(Moment.SubType.api, 0)
            .put(Moment.SubType.asleep, R.drawable.moment_icn_sleep)
            .put(Moment.SubType.awake, R.drawable.moment_icn_awake)
            .put(Moment.SubType.friend, 0)
            .put(Moment.SubType.follow, 0)
            .put(Moment.SubType.friend_request, 0)
            .put(Moment.SubType.unknown, 0)
            .put(Moment.SubType.cover, 0)
            .put(Moment.SubType.profile_photo, 0)
            .put(Moment.SubType.shop_purchase, R.drawable.moment_icn_shop)
            .put(Moment.SubType.promote_my_path, R.drawable.moment_icn_promote_badge)
            .put(Moment.SubType.event_winner, 0)
            .put(Moment.SubType.shop_premium_v1, 0)
            .build();
    /**
     * getMomentColor reads this without a containsKey check, so an ambient moment whose subtype
     * has no entry here (connected, for one) fails by unboxing a null rather than throwing Bug.
     */
    protected static final Map<Moment.SubType, Integer> subtypeAmbientColors = ImmutableMap.<Moment.SubType, Integer>builder()
            .put(Moment.SubType.custom, R.color.moment_ambient_dot_joined)
            .put(Moment.SubType.joined, R.color.moment_ambient_dot_joined)
            .put(Moment.SubType.joined_promote_my_path, R.color.moment_ambient_dot_joined)
            .put(Moment.SubType.joined_find_my_friends, R.color.moment_ambient_dot_joined)
            .put(Moment.SubType.distance, R.color.moment_ambient_dot_distance)
            .put(Moment.SubType.api, R.color.moment_dot_default)
            .put(Moment.SubType.asleep, R.color.moment_ambient_dot_asleep)
            .put(Moment.SubType.awake, R.color.moment_ambient_dot_awake)
            .put(Moment.SubType.friend, R.color.moment_ambient_dot_friend)
            .put(Moment.SubType.follow, R.color.moment_ambient_dot_friend)
            .put(Moment.SubType.friend_request, R.color.moment_ambient_dot_friend)
            .put(Moment.SubType.unknown, R.color.moment_dot_default)
            .put(Moment.SubType.cover, R.color.moment_ambient_dot_cover)
            .put(Moment.SubType.profile_photo, R.color.moment_ambient_dot_profile_photo)
            .put(Moment.SubType.shop_purchase, R.color.moment_ambient_dot_shop)
            .put(Moment.SubType.promote_my_path, R.color.moment_ambient_dot_promote)
            .put(Moment.SubType.event_winner, R.color.moment_dot_default)
            .put(Moment.SubType.shop_premium_v1, R.color.moment_dot_default)
            .build();

    /**
     * The four nudge tables share the same three keys and are ready at class load, so the nudge
     * getters read them directly with no lazy setup.
     */
    private static final Map<Nudge.NudgeType, Integer> nudgeIcons = ImmutableMap.<Nudge.NudgeType, Integer>builder()
            .put(Nudge.NudgeType.photo, R.drawable.nudge_photo)
            .put(Nudge.NudgeType.place, R.drawable.nudge_place)
            .put(Nudge.NudgeType.thought, R.drawable.nudge_thought)
            .build();

    private static final Map<Nudge.NudgeType, Integer> nudgeSmallIcons = ImmutableMap.<Nudge.NudgeType, Integer>builder()
            .put(Nudge.NudgeType.photo, R.drawable.nudge_photo_small)
            .put(Nudge.NudgeType.place, R.drawable.nudge_place_small)
            .put(Nudge.NudgeType.thought, R.drawable.nudge_thought_small)
            .build();

    private static final Map<Nudge.NudgeType, Integer> nudgeExtraSmallIcons = ImmutableMap.<Nudge.NudgeType, Integer>builder()
            .put(Nudge.NudgeType.photo, R.drawable.nudge_photo_extrasmall)
            .put(Nudge.NudgeType.place, R.drawable.nudge_place_extrasmall)
            .put(Nudge.NudgeType.thought, R.drawable.nudge_thought_extrasmall)
            .build();

    private static final Map<Nudge.NudgeType, Integer> nudgeSelectorIcons = ImmutableMap.<Nudge.NudgeType, Integer>builder()
            .put(Nudge.NudgeType.photo, R.drawable.moment_icn_nudge_photo_selector)
            .put(Nudge.NudgeType.place, R.drawable.moment_icn_nudge_place_selector)
            .put(Nudge.NudgeType.thought, R.drawable.moment_icn_nudge_thought_selector)
            .build();

    /**
     * Photo and video get 1, thought and sticker 2, and shared-content types 3; ad and suggestion
     * types get 4 through 13. Workout has no entry, so getMomentPriority must handle workouts
     * before it reaches this table. getMomentPriority also returns 7 and 8 outside this table.
     */
    public static final Map<Moment.MomentType, Integer> momentTypePriorities = ImmutableMap.<Moment.MomentType, Integer>builder()
            .put(Moment.MomentType.photo, 1)
            .put(Moment.MomentType.video, 1)
            .put(Moment.MomentType.thought, 2)
            .put(Moment.MomentType.sticker, 2)
            .put(Moment.MomentType.music, 3)
            .put(Moment.MomentType.place, 3)
            .put(Moment.MomentType.people, 3)
            .put(Moment.MomentType.ambient, 3)
            .put(Moment.MomentType.book, 3)
            .put(Moment.MomentType.movie, 3)
            .put(Moment.MomentType.tv, 3)
            .put(Moment.MomentType.api, 3)
            .put(Moment.MomentType.inhouse_ad, 4)
            .put(Moment.MomentType.pymk, 5)
            .put(Moment.MomentType.facebook_ad,6)
            .put(Moment.MomentType.google_app_install_ad, 9)
            .put(Moment.MomentType.pamk, 10)
            .put(Moment.MomentType.inmobi_native, 11)
            .put(Moment.MomentType.inmobi_video, 12)
            .put(Moment.MomentType.google_content_ad, 13)
            .build();

    /**
     * Used by getMomentLayout as the final fallback. Workout has no entry, and asleep/awake
     * ambient moments bypass the table for their own layout.
     */
    public static final Map<Moment.MomentType, Integer> momentTypeLayouts = ImmutableMap.<Moment.MomentType, Integer>builder()
            .put(Moment.MomentType.photo, R.layout.moment_media_partial)
            .put(Moment.MomentType.video, R.layout.moment_media_partial)
            .put(Moment.MomentType.thought, R.layout.moment_thought_partial)
            .put(Moment.MomentType.sticker, R.layout.moment_thought_partial)
            .put(Moment.MomentType.music, R.layout.moment_shared_partial)
            .put(Moment.MomentType.place, R.layout.moment_shared_partial)
            .put(Moment.MomentType.people, R.layout.moment_shared_partial)
            .put(Moment.MomentType.ambient, R.layout.moment_shared_partial)
            .put(Moment.MomentType.book, R.layout.moment_shared_partial)
            .put(Moment.MomentType.movie, R.layout.moment_shared_partial)
            .put(Moment.MomentType.tv, R.layout.moment_shared_partial)
            .put(Moment.MomentType.api, R.layout.moment_shared_partial)
            .put(Moment.MomentType.inhouse_ad, R.layout.moment_inhouse_ad_partial)
            .put(Moment.MomentType.pymk, R.layout.moment_pymk_partial)
            .put(Moment.MomentType.facebook_ad, R.layout.moment_facebook_ad_partial)
            .put(Moment.MomentType.google_app_install_ad, R.layout.google_app_install_ad_partial)
            .put(Moment.MomentType.google_content_ad, R.layout.google_content_ad_partial)
            .put(Moment.MomentType.pamk, R.layout.moment_pamk_partial)
            .put(Moment.MomentType.inmobi_native, R.layout.inmobi_ad_partial)
            .put(Moment.MomentType.inmobi_video, R.layout.inmobi_ad_partial)
            .build();

    /**
     * getMomentIcon reads this only for types other than place and ambient, so those two entries
     * here are never reached through it. Types absent here, such as the ad types, make
     * getMomentIcon throw Bug.
     */
    public static final Map<Moment.MomentType, Integer> momentTypeIcons = ImmutableMap.<Moment.MomentType, Integer>builder()
            .put(Moment.MomentType.photo, 0)
            .put(Moment.MomentType.video, 0)
            .put(Moment.MomentType.thought, 0)
            .put(Moment.MomentType.sticker, 0)
            .put(Moment.MomentType.music, R.drawable.moment_icn_music)
            .put(Moment.MomentType.place, 0)
            .put(Moment.MomentType.people, 0)
            .put(Moment.MomentType.book, R.drawable.moment_icn_books)
            .put(Moment.MomentType.movie, R.drawable.moment_icn_movies)
            .put(Moment.MomentType.tv, R.drawable.moment_icn_tv)
            .put(Moment.MomentType.api, 0)
            .put(Moment.MomentType.ambient, 0)
            .put(Moment.MomentType.workout, R.drawable.nike_gps_logo)
            .build();

    /**
     * Read by getMomentColor for moments that are not timehop, ambient or api, with no containsKey
     * check. The ad types, pymk and pamk have no entry, so their lookup returns null and unboxing
     * it throws NullPointerException.
     */
    public static final Map<Moment.MomentType, Integer> momentTypeColors = ImmutableMap.<Moment.MomentType, Integer>builder()
            .put(Moment.MomentType.photo, R.color.moment_dot_default)
            .put(Moment.MomentType.video, R.color.moment_dot_default)
            .put(Moment.MomentType.thought, R.color.moment_dot_thought)
            .put(Moment.MomentType.sticker, R.color.moment_dot_thought)
            .put(Moment.MomentType.music, R.color.moment_dot_music)
            .put(Moment.MomentType.place, R.color.moment_dot_place)
            .put(Moment.MomentType.people,R.color.moment_dot_people)
            .put(Moment.MomentType.api, R.color.moment_dot_default)
            .put(Moment.MomentType.book, R.color.moment_dot_music)
            .put(Moment.MomentType.movie, R.color.moment_dot_music)
            .put(Moment.MomentType.tv, R.color.moment_dot_music)
            .put(Moment.MomentType.ambient, R.color.moment_dot_default)
            .put(Moment.MomentType.workout, R.color.workout_path)
            .build();

    /**
     * Covers only connected and unknown. getMomentColor reads this for every api moment, so any
     * other api subtype yields null and fails when unboxed.
     */
    public static final Map<Moment.SubType, Integer> apiSubtypeColors = ImmutableMap.<Moment.SubType, Integer>builder()
            .put(Moment.SubType.connected, R.color.workout_path)
            .put(Moment.SubType.unknown, R.color.moment_dot_default)
            .build();

    /**
     * Keys are matched against FoursquarePlace.categoryName as whole category names; any other
     * name falls back to the generic place icon in getFoursquarePlaceIcon.
     */
    private static final Map<String, Integer> foursquareCategoryIcons = ImmutableMap.<String, Integer>builder()
            .put("Coffee Shop", R.drawable.moment_icn_coffee)
            .put("Food", R.drawable.moment_icn_food)
            .put("Home", R.drawable.moment_icn_home)
            .put("Music Venue", R.drawable.moment_icn_place)
            .put("Nightlife Spots", R.drawable.moment_icn_cocktail)
            .build();

    /**
     * View ids of the emotion buttons, keyed by emotion type. Unlike the lazily built emotion
     * maps, this is assigned in a static initializer and is ready at class load.
     */
    public static Map<EmotionType, Integer> emotionButtonIds = ImmutableMap.<EmotionType, Integer>builder()
            .put(EmotionType.happy, R.id.emotion_button_happy)
            .put(EmotionType.laugh, R.id.emotion_button_laugh)
            .put(EmotionType.surprise, R.id.emotion_button_surprise)
            .put(EmotionType.sad, R.id.emotion_button_sad)
            .put(EmotionType.love, R.id.emotion_button_love)
            .put(EmotionType.sheep, R.drawable.moment_icn_emotion_sheep)
            .build();

    /**
     * The selected and unselected note maps share the same six keys, so both states can be looked
     * up for one type; comment has no entry in either.
     */
    public static Map<EmotionType, Integer> noteEmotionSelectedIcons = ImmutableMap.<EmotionType, Integer>builder()
            .put(EmotionType.happy, R.drawable.note_emotion_smile_selected)
            .put(EmotionType.laugh, R.drawable.note_emotion_laugh_selected)
            .put(EmotionType.surprise, R.drawable.note_emotion_gasp_selected)
            .put(EmotionType.sad, R.drawable.note_emotion_frown_selected)
            .put(EmotionType.love, R.drawable.note_emotion_love_selected)
            .put(EmotionType.sheep, R.drawable.moment_icn_emotion_sheep)
            .build();

    public static Map<EmotionType, Integer> noteEmotionIcons = ImmutableMap.<EmotionType, Integer>builder()
            .put(EmotionType.happy, R.drawable.note_emotion_smile)
            .put(EmotionType.laugh, R.drawable.note_emotion_laugh)
            .put(EmotionType.surprise, R.drawable.note_emotion_gasp)
            .put(EmotionType.sad, R.drawable.note_emotion_frown)
            .put(EmotionType.love, R.drawable.note_emotion_love)
            .put(EmotionType.sheep, R.drawable.moment_icn_emotion_sheep)
            .build();

    /**
     * A null categoryName skips the lookup, and an unmatched name leaves res null; both cases
     * return moment_icn_place. For example, "Food" yields moment_icn_food, while "Bar" yields
     * moment_icn_place. place itself must be non-null, because categoryName is read from it
     * directly.
     */
    protected static int getFoursquarePlaceIcon(FoursquarePlace place) {
        Integer res = null;
        if (place.categoryName != null) {
            res = foursquareCategoryIcons.get(place.categoryName);
        }
        return res != null ? res : R.drawable.moment_icn_place;
    }

    /**
     * The null-or-empty test triggers initEmotionIcons, which fills all eight maps at once, so the
     * first call to any emotion getter also prepares the others. An emotion type missing from the
     * map makes get return null, and unboxing that to int throws NullPointerException.
     */
    public static int getEmotionIcon(EmotionType emotionType) {
        if (emotionIcons == null || emotionIcons.isEmpty()) {
            initEmotionIcons();
        }
        return emotionIcons.get(emotionType);
    }

    /**
     * Only happy, laugh, surprise, sad and love are covered here; comment or sheep throws
     * NullPointerException on unboxing.
     */
    public static int getPhotoEmotionIcon(EmotionType emotionType) {
        if (photoEmotionIcons == null ||photoEmotionIcons.isEmpty()) {
            initEmotionIcons();
        }
        return photoEmotionIcons.get(emotionType);
    }

    /**
     * Same lazy setup as getEmotionIcon; only comment is missing from this table.
     */
    public static int getActivityStoryEmotionIcon(EmotionType emotionType) {
        if (activityStoryEmotionIcons == null ||activityStoryEmotionIcons.isEmpty()) {
            initEmotionIcons();
        }
        return activityStoryEmotionIcons.get(emotionType);
    }

    /**
     * Covers all seven emotion types, so no valid type fails here once the maps are built.
     */
    public static int getSmallEmotionIcon(EmotionType emotionType) {
        if (smallEmotionIcons == null ||smallEmotionIcons.isEmpty()) {
            initEmotionIcons();
        }
        return smallEmotionIcons.get(emotionType);
    }

    /**
     * Same coverage and lazy setup as getSmallEmotionIcon, at the extra-small size.
     */
    public static int getExtraSmallEmotionIcon(EmotionType emotionType) {
        if (extraSmallEmotionIcons == null ||extraSmallEmotionIcons.isEmpty()) {
            initEmotionIcons();
        }
        return extraSmallEmotionIcons.get(emotionType);
    }

    /**
     * Only the photo selector map is tested, but initEmotionIcons assigns the moment selector map
     * in the same run, so both are set after the call.
     */
    public static int getMomentEmotionSelectorIcon(Moment.MomentType momentType, EmotionType emotionType) {
        if (photoEmotionSelectorIcons == null || photoEmotionSelectorIcons.isEmpty()) {
            initEmotionIcons();
        }
        // media moments use the photo selector icons
        if(Moment.MomentType.isMediaType(momentType)){
            return photoEmotionSelectorIcons.get(emotionType);
        }

        return momentEmotionSelectorIcons.get(emotionType);
    }

    public static int getSearchSuggestionEmotionIcon(EmotionType emotionType) {
        if (searchSuggestionEmotionIcons == null || searchSuggestionEmotionIcons.isEmpty()) {
            initEmotionIcons();
        }
        return searchSuggestionEmotionIcons.get(emotionType);
    }

    /**
     * Checks run in order and the first match wins. A null moment gives 0. An ambient part with
     * subtype asleep or awake gives 8, whatever moment.type is. A connected api moment takes the
     * ambient table value, 3. A workout gives 7 with GPS data and 3 without, and moment.workout
     * must be non-null for that call. Anything else reads the table. For example, a workout
     * without GPS data returns 3, the same as a place moment. A type with no table entry throws
     * Bug.
     */
    public static int getMomentPriority(Moment moment) {
        if (moment == null) {
            return 0;
        }
        if (moment.ambient != null && (moment.ambient.subtype == Moment.SubType.asleep || moment.ambient.subtype == Moment.SubType.awake)) {
            return 8;
        }
        if (isConnectedApi(moment)) {
            return momentTypePriorities.get(Moment.MomentType.ambient);
        }
        if (isWorkout(moment)) {
            if (moment.workout.hasGpsData()) {
                return 7;
            } else {
                return momentTypePriorities.get(Moment.MomentType.ambient);
            }
        }
        if (momentTypePriorities.containsKey(moment.type)) {
            return momentTypePriorities.get(moment.type);
        }
        throw new Bug();
    }

    /**
     * No moment type is passed, so resolveReactionIcon chooses by size. size must therefore be
     * non-null, because switching on a null enum throws NullPointerException.
     */
    public static int getReactionIcon(Reaction.ReactionType type, ReactionSize size) {
        return resolveReactionIcon(null, type, size);
    }

    /**
     * Passes a null size, so momentType must be non-null; otherwise resolveReactionIcon switches
     * on the null size and throws NullPointerException.
     */
    public static int getReactionIconForMomentType(Moment.MomentType momentType, Reaction.ReactionType type) {
        return resolveReactionIcon(momentType, type, null);
    }

    /**
     * A null momentType selects the size tables; a non-null one selects the selector tables and
     * ignores size. result stays -1 when type is neither a NudgeType nor an EmotionType, so
     * callers get -1 rather than an exception for other reaction types.
     */
    private static int resolveReactionIcon(Moment.MomentType momentType, Reaction.ReactionType type, ReactionSize size) {
        int result = -1;
        if (momentType == null) {
            switch(size) {
                case EXTRA_SMALL:
                    if(type instanceof Nudge.NudgeType) {
                        result = getNudgeExtraSmallIcon((Nudge.NudgeType) type);
                    } else if(type instanceof EmotionType) {
                        result = getExtraSmallEmotionIcon((EmotionType) type);
                    }
                    break;
                case SMALL:
                    if(type instanceof Nudge.NudgeType) {
                        result = getNudgeSmallIcon((Nudge.NudgeType) type);
                    } else if(type instanceof EmotionType) {
                        result = getSmallEmotionIcon((EmotionType) type);
                    }
                    break;
                default:
                    break;
            }
        } else if(type instanceof Nudge.NudgeType) {
            result = getNudgeSelectorIcon(momentType, (Nudge.NudgeType) type);
        } else if(type instanceof EmotionType) {
            result = getMomentEmotionSelectorIcon(momentType, (EmotionType) type);
        }
        return result;
    }

    /**
     * The nudge tables are built at class load, so no lazy setup is needed. A nudge type without
     * an entry makes get return null, and unboxing it throws NullPointerException.
     */
    public static int getNudgeSmallIcon(Nudge.NudgeType nudgeType) {
        return nudgeSmallIcons.get(nudgeType);
    }

    public static int getNudgeExtraSmallIcon(Nudge.NudgeType nudgeType) {
        return nudgeExtraSmallIcons.get(nudgeType);
    }

    public static int getNudgeSelectorIcon(Moment.MomentType momentType, Nudge.NudgeType nudgeType) {
        return nudgeSelectorIcons.get(nudgeType);
    }

    /**
     * Follows the same rule order as getMomentPriority, so a moment's layout and its priority come
     * from the same case. Asleep/awake ambient moments get moment_sleep_awake_partial. Connected
     * api moments and workouts without GPS data get the ambient entry, moment_shared_partial. GPS
     * workouts get moment_workout_run_end_partial. Everything else reads momentTypeLayouts or
     * throws Bug. Unlike getMomentPriority, a null moment is not handled and throws
     * NullPointerException.
     */
    public static int getMomentLayout(Moment moment) {
        if (moment.ambient != null && (moment.ambient.subtype == Moment.SubType.asleep || moment.ambient.subtype == Moment.SubType.awake)) {
            return R.layout.moment_sleep_awake_partial;
        }
        if (isConnectedApi(moment)) {
            return momentTypeLayouts.get(Moment.MomentType.ambient);
        }
        if (isWorkout(moment)) {
            if (moment.workout.hasGpsData()) {
                return R.layout.moment_workout_run_end_partial;
            } else {
                return momentTypeLayouts.get(Moment.MomentType.ambient);
            }
        }
        if (momentTypeLayouts.containsKey(moment.type)) {
            return momentTypeLayouts.get(moment.type);
        }
        throw new Bug();
    }

    /**
     * Timehop takes precedence over every type. Place moments take their icon from the Foursquare
     * category, ambient moments from subtypeIcons through moment.ambient (which must be non-null),
     * and all others from momentTypeIcons. A 0 entry from either table is returned as is, so
     * callers must handle types such as photo that carry no icon. Missing keys throw Bug.
     */
    public static int getMomentIcon(Moment moment) {
        if (moment.isTimehop()) {
            return R.drawable.moment_icn_timehop;
        }

        if (moment.type == Moment.MomentType.place) {
            return getFoursquarePlaceIcon(moment.getFoursquarePlace());
        } else if (moment.type == Moment.MomentType.ambient) {
            if (subtypeIcons.containsKey(moment.ambient.subtype)) {
                return subtypeIcons.get(moment.ambient.subtype);
            }
            throw new Bug();
        } else {
            if (momentTypeIcons.containsKey(moment.type)) {
                return momentTypeIcons.get(moment.type);
            }
            throw new Bug();
        }
    }

    /**
     * Uses the same timehop precedence as getMomentIcon, then ambient subtypes, then api subtypes,
     * then the type table. None of these lookups checks containsKey, so a missing key unboxes null
     * and throws NullPointerException instead of Bug; an api moment whose subtype is neither
     * connected nor unknown is one such case.
     */
    public static int getMomentColor(Moment moment) {
        if (moment.isTimehop()) {
            return R.color.timehop_icon_bgcolor;
        } else if (moment.type == Moment.MomentType.ambient) {
            return subtypeAmbientColors.get(moment.ambient.subtype);
        } else if (moment.type == Moment.MomentType.api) {
            return apiSubtypeColors.get(moment.api.subtype);
        } else {
            return momentTypeColors.get(moment.type);
        }
    }

    /**
     * Stricter than the GPS test in getMomentPriority and getMomentLayout, because it also
     * requires the map template. A GPS workout with another template therefore gets the run-end
     * layout and priority 7 but no media preview.
     */
    public static boolean isGpsWorkout(Moment moment) {
        return isWorkout(moment) && moment.template == Moment.TemplateType.map && moment.workout.hasGpsData();
    }

    /**
     * True for photo and video, for ambient moments that are asleep or awake, and for GPS workouts
     * with the map template. Unlike getMomentPriority, the asleep/awake test here also requires
     * the type to be ambient, and it dereferences moment.ambient only after that type check
     * passes.
     */
    public static boolean hasMediaPreview(Moment moment) {
        return moment.type == Moment.MomentType.photo || moment.type == Moment.MomentType.video ||
                (moment.type == Moment.MomentType.ambient && (moment.ambient.subtype == Moment.SubType.asleep || moment.ambient.subtype == Moment.SubType.awake)) || isGpsWorkout(moment);
    }

    public static boolean isWorkout(Moment moment) {
        return moment.type == Moment.MomentType.workout;
    }

    /**
     * Short-circuit evaluation means moment.api is read only when the type is api, so other moment
     * types may leave it null.
     */
    public static boolean isConnectedApi(Moment moment) {
        return moment.type == Moment.MomentType.api && moment.api.subtype == Moment.SubType.connected;
    }

    /**
     * A fixed 14. The table tops out at 13, and getMomentPriority otherwise returns 0, 7 or 8, so
     * every value it can return is below this.
     */
    public static int getMaxTypePriority() {
        return 14;
    }

    /**
     * Chooses between the small and extra-small tables in resolveReactionIcon; a constant added
     * here without a matching case there falls to default and yields -1.
     */
    public enum ReactionSize {
        EXTRA_SMALL,
        SMALL
    }
}
