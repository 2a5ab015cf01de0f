/*
 * Holds the city fields shared with City, including the leaderboard score maps keyed by string and
 * the nanoTime creation stamp. updateNotNull merges another City into this one field by field.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;

import java.io.Serializable;
import java.util.Map;

public abstract class CityBase implements JsonSerializable, SupportsUpdateNotNull<City>, ValidateIncoming, Serializable {

  public String id;
  public String name;
  public String province;
  public String country;
  public Integer seenItTotal; // total of the "seen_its" object

  /**
   * City.fill writes these maps from the leaderboard lists, and City.buildLeaderBoards reads them
   * back.
   */
  public Map<String, Integer> friendLeaderBoard;
  public Map<String, Integer> globalLeaderBoard;
  public Long localCreatedNanotime;

  public CityBase() {
  }

  public CityBase(String id) {
    this.id = id;
  }

  public CityBase(String id, String name, String province, String country, Integer seenItTotal, Map<String, Integer> friendLeaderBoard, Map<String, Integer> globalLeaderBoard, Long localCreatedNanotime) {
    this.id = id;
    this.name = name;
    this.province = province;
    this.country = country;
    this.seenItTotal = seenItTotal;
    this.friendLeaderBoard = friendLeaderBoard;
    this.globalLeaderBoard = globalLeaderBoard;
    this.localCreatedNanotime = localCreatedNanotime;
  }

  @Override
  public void updateNotNull(City o) {
    // Returns early when the object is merged into itself. Otherwise every field takes o's value
    // only when that value is non-null, so a seenItTotal of 5 merged with null stays 5. The maps
    // are taken by reference, so their entries are replaced rather than combined.
    if (this == o) {
      return;
    }

    if (o.id != null) {
      id = o.id;
    }
    if (o.name != null) {
      name = o.name;
    }
    if (o.province != null) {
      province = o.province;
    }
    if (o.country != null) {
      country = o.country;
    }
    if (o.seenItTotal != null) {
      seenItTotal = o.seenItTotal;
    }
    if (o.friendLeaderBoard != null) {
      friendLeaderBoard = o.friendLeaderBoard;
    }
    if (o.globalLeaderBoard != null) {
      globalLeaderBoard = o.globalLeaderBoard;
    }
    if (o.localCreatedNanotime != null) {
      localCreatedNanotime = o.localCreatedNanotime;
    }
  }

  public void onBeforeSave() {
  }
}
