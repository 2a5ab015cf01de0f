/*
 * Models a search suggestion term whose meaning depends on its Type. The single subType string is
 * read back as whichever enum that type calls for, and for user terms itemId is resolved to a User
 * through the UserModel singleton. parse and unparse map snake_case JSON keys onto the public
 * fields inherited from SearchTermBase. onBeforeSave fills searchString and itemId from
 * displayString before running the base hook, and validate checks that the subtype or lookup the
 * type needs is present.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;
import com.path.model.UserModel;

import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class SearchTerm extends SearchTermBase {
  public SearchTerm() {
    super();
  }

  public SearchTerm(Long termId) {
    super(termId);
  }

  public SearchTerm(Long termId, String displayString, String searchString, String subType, Integer storyId, String nameKey, String itemId, Type type) {
    super(termId, displayString, searchString, subType, storyId, nameKey, itemId, type);
  }

  /**
   * Returns true only when displayString and type are set and the per-type requirement holds; for
   * example a story term needs both a story subType and a non-null storyId. A failed check, or any
   * other RuntimeException thrown inside such as from the user lookup, becomes false instead of
   * propagating. Types with no branch here, such as keyword or date, need only displayString and
   * type.
   */
  public boolean validate() {
    try {
      Preconditions.checkNotNull(displayString);
      Preconditions.checkNotNull(type);
      if (type == Type.user) {
        if (getUser() == null) {
          throw new RuntimeException("suggestion user missing");
        }
      }

      if (type == Type.weather) {
        if (getWeatherType() == null) {
          throw new RuntimeException("weather type missing");
        }
      }

      if (type == Type.emotion) {
        if (getEmotionType() == null) {
          throw new RuntimeException("emotion type missing");
        }
      }

      if (type == Type.moment_type) {
        if (getMomentType() == null) {
          throw new RuntimeException("moment type missing");
        }
      }

      if (type == Type.location) {
        if (getLocationType() == null) {
          throw new RuntimeException("location type missing");
        }
      }

      if (type == Type.holiday) {
        if (getHolidayType() == null) {
          throw new RuntimeException("holiday type missing");
        }
      }

      if (type == Type.season) {
        if (getSeasonType() == null) {
          throw new RuntimeException("season type missing");
        }
      }

      if (type == Type.story) {
        if (getStoryType() == null) {
          throw new RuntimeException("story type missing");
        }

        if (storyId == null) {
          throw new RuntimeException("story id missing");
        }
      }

      return true;
    } catch (RuntimeException e) {
      return false;
    }
  }

  /**
   * Returns null unless this is a user term with a non-blank itemId, so a user term with a blank
   * itemId fails validate.
   */
  public User getUser() {
    User user = null;
    if (type == Type.user && StringUtils.isNotBlank(itemId)) {
      user = UserModel.getInstance().get(itemId);
    }
    return user;
  }

  /**
   * The subType getters do not check type; callers must pick the one that matches it.
   */
  public MomentType getMomentType() {
    return JsonUtils.enumValue(subType, MomentType.class);
  }

  public EmotionType getEmotionType() {
    return JsonUtils.enumValue(subType, EmotionType.class);
  }

  public WeatherType getWeatherType() {
    return JsonUtils.enumValue(subType, WeatherType.class);
  }

  public LocationType getLocationType() {
    return JsonUtils.enumValue(subType, LocationType.class);
  }

  public TimeType getTimeType() {
    return JsonUtils.enumValue(subType, TimeType.class);
  }

  public HolidayType getHolidayType() {
    return JsonUtils.enumOf(subType, HolidayType.unknown);
  }

  public SeasonType getSeasonType() {
    return JsonUtils.enumValue(subType, SeasonType.class);
  }

  public StoryType getStoryType() {
    return JsonUtils.enumOf(subType, StoryType.unknown);
  }

  /**
   * Call after displayString is set: a blank searchString falls back to displayString, and a blank
   * itemId becomes displayString lowercased in the JVM default locale, e.g. "Rain" gives "rain"; a
   * null displayString with a blank itemId makes toLowerCase throw.
   */
  public void onBeforeSave() {
    if (StringUtils.isBlank(searchString)) {
      searchString = displayString;
    }

    if (StringUtils.isBlank(itemId)) {
      itemId = displayString.toLowerCase(Locale.getDefault());
    }
    super.onBeforeSave();
  }

  public boolean parse(Parser p) {
    switch (p.getName()) {
      // nameKey is derived only here, so a displayString set through the setter or constructor
      // leaves nameKey as it was.
      case "display_string": { displayString = p.getString(); nameKey = displayString.toLowerCase(Locale.getDefault()); return true; }
      case "item_id": { itemId = p.getString(); return true; }
      case "search_string": { searchString = p.getString(); return true; }
      case "type": { type = p.getEnum(Type.class); return true; }
      case "story_id": { storyId = p.getInt(); return true; }
      case "sub_type": { subType = p.getString(); return true; }

      default:
        return false;
    }
  }

  /**
   * termId and nameKey are not written; parsing this output rebuilds nameKey from display_string
   * but leaves termId unset.
   */
  public void unparse(Unparser s) throws IOException {
    s
      .writeField("display_string", displayString)
      .writeField("item_id", itemId)
      .writeField("search_string", searchString)
      .writeField("type", type)
      .writeField("story_id", storyId)
      .writeField("sub_type", subType);
  }

  /**
   * Identity is termId alone, so terms with different text but the same id are equal; termId must
   * be non-null on this object or equals and hashCode throw.
   */
  public boolean equals(Object obj) {
    return (obj instanceof SearchTerm) && (termId.equals(((SearchTerm) obj).termId));
  }

  public int hashCode() {
    return termId.hashCode();
  }

  public enum HolidayType {
    mothers_day,
    valentines_day,
    st_patricks_day,
    fathers_day,
    new_years,
    independence_day,
    christmas,
    halloween,
    diwali,
    easter,
    groundhog_day,
    hanukkah,
    labor_day,
    thanksgiving,
    memorial_day,
    unknown
  }

  public enum LocationType {
    country,
    city
  }

  public enum MomentType {
    photo,
    music,
    book,
    movie,
    thought,
    place,
    video,
    awake,
    asleep
  }

  public enum SeasonType {
    spring,
    summer,
    fall,
    autumn,
    winter
  }

  public enum StoryType {
    music,
    thought,
    book,
    food,
    photo,
    laugh,
    anniversary,
    beautiful,
    movie,
    place,
    football,
    baseball,
    bookmark,
    unknown
  }

  public enum TimeType {
    morning,
    afternoon,
    evening,
    noon,
    midday,
    night,
    nighttime
  }

  public enum Type implements Serializable {
    place,
    location,
    emotion,
    weather,
    time,
    moment_type,
    holiday,
    user,
    date,
    season,
    keyword,
    birthday,
    story;

    private static final long serialVersionUID = 1L;
  }

  public enum WeatherType {
    cloud,
    cold,
    fog,
    hot,
    rain,
    snow,
    sun
  }

  /**
   * Takes the type's name as a string and converts it through JsonUtils, unlike the enum-typed
   * getter in the base class.
   */
  public void setType(String type) {
    this.type = JsonUtils.enumValue(type, Type.class);
  }
}
