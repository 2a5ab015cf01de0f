/*
 * Builds seven int tables, one per SearchTerm enum (Type, SeasonType, WeatherType, TimeType,
 * HolidayType, MomentType, LocationType), each indexed by a constant's ordinal and holding a small
 * positive case number, so that code in this package can branch on a value with
 * table[value.ordinal()]. The static initializer fills every table once, the first time the class
 * is used, so callers need no setup call. A slot that is never assigned keeps Java's default of 0,
 * which gives any unlisted constant a distinct value that matches none of the numbered cases.
 */
package com.path.views.search;

import com.path.server.path.model2.SearchTerm;

/**
 * Lookup tables that map the ordinals of the SearchTerm enums to case indices
 * for switch statements over those enums.
 */
class SearchTermSwitchMap {
    /**
     * Sized from Type.values().length, so there is exactly one slot per Type constant however many
     * the enum has. This field initializer runs before the static block below, because static
     * initializers run in textual order, so the array already exists when the block writes into
     * it.
     */
    static final int[] $SwitchMap$com$path$server$path$model2$SearchTerm$Type = new int[SearchTerm.Type.values().length];
    /**
     * These six are final but have no initializer; the static block assigns each exactly once, and
     * each is created just before its own entries are written.
     */
    static final int[] $SwitchMap$com$path$server$path$model2$SearchTerm$SeasonType;
    static final int[] $SwitchMap$com$path$server$path$model2$SearchTerm$WeatherType;
    static final int[] $SwitchMap$com$path$server$path$model2$SearchTerm$TimeType;
    static final int[] $SwitchMap$com$path$server$path$model2$SearchTerm$HolidayType;
    static final int[] $SwitchMap$com$path$server$path$model2$SearchTerm$MomentType;
    static final int[] $SwitchMap$com$path$server$path$model2$SearchTerm$LocationType;

    static {
        // Each store is wrapped in its own try so that a constant missing from the enum at run
        // time raises NoSuchFieldError only for that store. The slot then stays 0 and every later
        // entry is still filled, instead of the whole class failing to initialize.
        try {
            // The stored number depends only on which constant this is, not on its position in the
            // enum. Looking up Type.emotion always yields 1 and Type.location yields 2, even if
            // the enum's declaration order changes.
            $SwitchMap$com$path$server$path$model2$SearchTerm$Type[SearchTerm.Type.emotion.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$Type[SearchTerm.Type.location.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$Type[SearchTerm.Type.moment_type.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$Type[SearchTerm.Type.date.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$Type[SearchTerm.Type.holiday.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$Type[SearchTerm.Type.place.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$Type[SearchTerm.Type.time.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$Type[SearchTerm.Type.user.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$Type[SearchTerm.Type.weather.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$Type[SearchTerm.Type.season.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$Type[SearchTerm.Type.birthday.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        // Each table numbers its cases from 1 again, so the same number means different things in
        // different tables. SeasonType.spring and WeatherType.sun both map to 1.
        $SwitchMap$com$path$server$path$model2$SearchTerm$SeasonType = new int[SearchTerm.SeasonType.values().length];
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$SeasonType[SearchTerm.SeasonType.spring.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$SeasonType[SearchTerm.SeasonType.summer.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$SeasonType[SearchTerm.SeasonType.autumn.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // autumn and fall get separate numbers, 3 and 4, so a switch over this table must list
            // both if they are to be treated alike.
            $SwitchMap$com$path$server$path$model2$SearchTerm$SeasonType[SearchTerm.SeasonType.fall.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$SeasonType[SearchTerm.SeasonType.winter.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Seven weather constants are numbered 1 to 7; any other WeatherType constant reads 0
        // here.
        $SwitchMap$com$path$server$path$model2$SearchTerm$WeatherType = new int[SearchTerm.WeatherType.values().length];
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$WeatherType[SearchTerm.WeatherType.sun.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$WeatherType[SearchTerm.WeatherType.snow.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$WeatherType[SearchTerm.WeatherType.cold.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$WeatherType[SearchTerm.WeatherType.hot.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$WeatherType[SearchTerm.WeatherType.rain.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$WeatherType[SearchTerm.WeatherType.cloud.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$WeatherType[SearchTerm.WeatherType.fog.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // TimeType pairs that read like synonyms are kept apart here: noon is 3 and midday is 4,
        // and night is 6 while nighttime is 7.
        $SwitchMap$com$path$server$path$model2$SearchTerm$TimeType = new int[SearchTerm.TimeType.values().length];
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$TimeType[SearchTerm.TimeType.morning.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$TimeType[SearchTerm.TimeType.afternoon.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$TimeType[SearchTerm.TimeType.noon.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // midday is numbered separately from noon, so merging the two only takes effect if the
            // switch groups cases 3 and 4.
            $SwitchMap$com$path$server$path$model2$SearchTerm$TimeType[SearchTerm.TimeType.midday.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$TimeType[SearchTerm.TimeType.evening.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$TimeType[SearchTerm.TimeType.night.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$TimeType[SearchTerm.TimeType.nighttime.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // Twelve holiday constants are numbered 1 to 12 in the order listed, which is not
        // necessarily the enum's declaration order.
        $SwitchMap$com$path$server$path$model2$SearchTerm$HolidayType = new int[SearchTerm.HolidayType.values().length];
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$HolidayType[SearchTerm.HolidayType.new_years.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$HolidayType[SearchTerm.HolidayType.independence_day.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$HolidayType[SearchTerm.HolidayType.st_patricks_day.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$HolidayType[SearchTerm.HolidayType.valentines_day.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$HolidayType[SearchTerm.HolidayType.christmas.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$HolidayType[SearchTerm.HolidayType.easter.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$HolidayType[SearchTerm.HolidayType.memorial_day.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$HolidayType[SearchTerm.HolidayType.halloween.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$HolidayType[SearchTerm.HolidayType.labor_day.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$HolidayType[SearchTerm.HolidayType.thanksgiving.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$HolidayType[SearchTerm.HolidayType.diwali.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$HolidayType[SearchTerm.HolidayType.hanukkah.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        // MomentType has its own table even though it shares the name place with SearchTerm.Type.
        // Here place maps to 1, while Type.place maps to 6 in the first table.
        $SwitchMap$com$path$server$path$model2$SearchTerm$MomentType = new int[SearchTerm.MomentType.values().length];
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$MomentType[SearchTerm.MomentType.place.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$MomentType[SearchTerm.MomentType.thought.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$MomentType[SearchTerm.MomentType.music.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$MomentType[SearchTerm.MomentType.book.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$MomentType[SearchTerm.MomentType.movie.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$MomentType[SearchTerm.MomentType.asleep.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$MomentType[SearchTerm.MomentType.awake.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$MomentType[SearchTerm.MomentType.photo.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$MomentType[SearchTerm.MomentType.video.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        // Only two LocationType constants are listed. Any other constant in that enum keeps the
        // value 0, which no numbered case matches.
        $SwitchMap$com$path$server$path$model2$SearchTerm$LocationType = new int[SearchTerm.LocationType.values().length];
        try {
            $SwitchMap$com$path$server$path$model2$SearchTerm$LocationType[SearchTerm.LocationType.country.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // city is the last entry written. Once the static block finishes, all seven tables are
            // fully populated for any later lookup.
            $SwitchMap$com$path$server$path$model2$SearchTerm$LocationType[SearchTerm.LocationType.city.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
