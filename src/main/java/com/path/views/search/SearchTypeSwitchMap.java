/*
 * Three lookup tables indexed by enum ordinal turn story types, search term types and term groups
 * into case numbers counted from 1. Each array is sized from its enum's values(), and the static
 * block fills one constant per try. A constant missing at runtime raises NoSuchFieldError, which
 * its catch absorbs so only that entry is skipped. Any ordinal not filled reads 0.
 */
package com.path.views.search;

import com.path.server.path.model2.SearchTerm;
import com.path.server.path.model2.SearchTerm.StoryType;

class SearchTypeSwitchMap {
    /**
     * Thirteen story types, music 1 through anniversary 13; storyTypeMap[StoryType.food.ordinal()]
     * is 4 wherever food sits in the enum.
     */
    static final int[] storyTypeMap = new int[StoryType.values().length];
    /**
     * Ten term types, user 1 through birthday 10.
     */
    static final int[] typeMap = new int[SearchTerm.Type.values().length];
    /**
     * Eight term groups, FRIENDS 1 through EMOTIONS 8.
     */
    static final int[] termGroupMap = new int[FeedSearchTermsContainer.TermGroup.values().length];

    static {
        try {
            // An empty catch leaves that slot at 0 and continues with the next constant.
            storyTypeMap[StoryType.music.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            storyTypeMap[StoryType.thought.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            storyTypeMap[StoryType.book.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            storyTypeMap[StoryType.food.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            storyTypeMap[StoryType.photo.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            storyTypeMap[StoryType.laugh.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            storyTypeMap[StoryType.beautiful.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }

        try {
            storyTypeMap[StoryType.movie.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }

        try {
            storyTypeMap[StoryType.place.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }

        try {
            storyTypeMap[StoryType.football.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }

        try {
            storyTypeMap[StoryType.baseball.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }

        try {
            storyTypeMap[StoryType.bookmark.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }

        try {
            storyTypeMap[StoryType.anniversary.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }

        try {
            // Numbering restarts for each table: place is 9 in storyTypeMap but 2 in typeMap.
            typeMap[SearchTerm.Type.user.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            typeMap[SearchTerm.Type.place.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            typeMap[SearchTerm.Type.date.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            typeMap[SearchTerm.Type.holiday.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            typeMap[SearchTerm.Type.weather.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            typeMap[SearchTerm.Type.season.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            typeMap[SearchTerm.Type.location.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }

        try {
            typeMap[SearchTerm.Type.moment_type.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }

        try {
            typeMap[SearchTerm.Type.emotion.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }

        try {
            typeMap[SearchTerm.Type.birthday.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }

        try {
            // termGroupMap starts again at 1 with FRIENDS.
            termGroupMap[FeedSearchTermsContainer.TermGroup.FRIENDS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            termGroupMap[FeedSearchTermsContainer.TermGroup.PLACES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            termGroupMap[FeedSearchTermsContainer.TermGroup.DATES_HOLIDAYS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            termGroupMap[FeedSearchTermsContainer.TermGroup.SEASONS_WEATHER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            termGroupMap[FeedSearchTermsContainer.TermGroup.LOCATIONS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            termGroupMap[FeedSearchTermsContainer.TermGroup.BIRTHDAYS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            termGroupMap[FeedSearchTermsContainer.TermGroup.MOMENTS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }

        try {
            termGroupMap[FeedSearchTermsContainer.TermGroup.EMOTIONS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }

    }
}
