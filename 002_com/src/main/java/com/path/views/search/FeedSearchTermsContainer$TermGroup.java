package com.path.views.search;

import com.path.R;
import com.path.server.path.model2.SearchTerm;

enum TermGroup {
    FRIENDS,
    PLACES,
    DATES_HOLIDAYS,
    SEASONS_WEATHER,
    LOCATIONS,
    BIRTHDAYS,
    MOMENTS,
    EMOTIONS;

    final int getTitleRes() {
        switch (this) {
            case FRIENDS:
                return R.string.feed_search_term_group_friends;
            case PLACES:
                return R.string.feed_search_term_group_places;
            case DATES_HOLIDAYS:
                return R.string.feed_search_term_group_dates_holidays;
            case SEASONS_WEATHER:
                return R.string.feed_search_term_group_seasons_weather;
            case LOCATIONS:
                return R.string.feed_search_term_group_locations;
            case BIRTHDAYS:
                return R.string.feed_search_term_group_birthdays;
            case MOMENTS:
                return R.string.feed_search_term_group_moments;
            case EMOTIONS:
                return R.string.feed_search_term_group_emotions;
            default:
                // Unreachable for the listed constants; a new constant without a case would give
                // an invalid resource id.
                return -1;
        }
    }

    /**
     * Maps each group to 2 or 3; 0 is only returned for a constant with no case.
     */
    final int getSpan() {
        switch (this) {
            case FRIENDS:
            case SEASONS_WEATHER:
            case LOCATIONS:
            case BIRTHDAYS:
                return 2;
            case PLACES:
            case DATES_HOLIDAYS:
            case MOMENTS:
            case EMOTIONS:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Only MOMENTS and EMOTIONS flow their terms across lines.
     */
    final boolean isWrapping() {
        switch (this) {
            case MOMENTS:
            case EMOTIONS:
                return true;

            default:
                return false;
        }
    }

    /**
     * Weather and season share a group, as do date and holiday; any other type gives null and the
     * term is skipped.
     */
    static TermGroup groupOf(SearchTerm st) {
        switch (st.type) {
            case date:
                return DATES_HOLIDAYS;
            case user:
                return FRIENDS;
            case place:
                return PLACES;
            case weather:
                return SEASONS_WEATHER;
            case emotion:
                return EMOTIONS;
            case location:
                return LOCATIONS;
            case moment_type:
                return MOMENTS;
            case season:
                return SEASONS_WEATHER;
            case holiday:
                return DATES_HOLIDAYS;
            case birthday:
                return BIRTHDAYS;
            default:
                return null;
        }
    }
}
