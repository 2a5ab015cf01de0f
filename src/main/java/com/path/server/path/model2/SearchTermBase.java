/*
 * Holds the persisted fields of a search term as public fields with accessors, and supplies the
 * partial-merge and pre-save hooks that SearchTerm builds on.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;

import java.io.Serializable;

abstract public class SearchTermBase implements JsonSerializable, SupportsUpdateNotNull<SearchTerm>, ValidateIncoming, Serializable {
  public Long termId;
  public String displayString;
  public String searchString;
  public String subType;
  public Integer storyId;
  public String nameKey;
  public String itemId;
  public SearchTerm.Type type;

  public SearchTermBase() {
  }

  public SearchTermBase(Long termId) {
    this.termId = termId;
  }

  public SearchTermBase(Long termId,
      String displayString,
      String searchString,
      String subType,
      Integer storyId,
      String nameKey,
      String itemId,
      SearchTerm.Type type) {
    this.termId = termId;
    this.displayString = displayString;
    this.searchString = searchString;
    this.subType = subType;
    this.storyId = storyId;
    this.nameKey = nameKey;
    this.itemId = itemId;
    this.type = type;
  }

  /**
   * Copies each non-null field of obj into this object and leaves the rest alone, so a null in obj
   * never clears a value; e.g. merging an obj with only displayString "snow" changes just
   * displayString. Merging an object into itself returns at once.
   */
  public void updateNotNull(SearchTerm obj) {
    if (this == obj) { return; }

    if (obj.termId != null) this.termId = obj.termId;
    if (obj.displayString != null) this.displayString = obj.displayString;
    if (obj.searchString != null) this.searchString = obj.searchString;
    if (obj.subType != null) this.subType = obj.subType;
    if (obj.storyId != null) this.storyId = obj.storyId;
    if (obj.nameKey != null) this.nameKey = obj.nameKey;
    if (obj.itemId != null) this.itemId = obj.itemId;
    if (obj.type != null) this.type = obj.type;
  }

  /**
   * Empty hook; SearchTerm overrides it to fill defaults and then calls this.
   */
  public void onBeforeSave() {}

  public String getDisplayString() {
    return displayString;
  }

  public void setDisplayString(String displayString) {
    this.displayString = displayString;
  }

  public String getItemId() {
    return itemId;
  }

  public void setItemId(String itemId) {
    this.itemId = itemId;
  }

  public String getSearchString() {
    return searchString;
  }

  public void setSearchString(String searchString) {
    this.searchString = searchString;
  }

  public Integer getStoryId() {
    return storyId;
  }

  public void setStoryId(Integer storyId) {
    this.storyId = storyId;
  }

  public String getSubType() {
    return subType;
  }

  public void setSubType(String subType) {
    this.subType = subType;
  }

  public Long getTermId() {
    return termId;
  }

  public void setTermId(Long termId) {
    this.termId = termId;
  }

  public SearchTerm.Type getType() {
    return type;
  }
}
