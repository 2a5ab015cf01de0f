/*
 * Holds the bookmark state shared with Bookmark: the query and story type that come from JSON,
 * plus a sort order and flags for local creation and deletion. updateNotNull copies each non-null
 * field of another Bookmark over this one.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;

import java.io.Serializable;

public abstract class BookmarkBase implements JsonSerializable, SupportsUpdateNotNull<Bookmark>, ValidateIncoming, Serializable {

  public String query;
  public SearchTerm.StoryType type;
  public Integer order;
  public Boolean deletedLocally;
  public Boolean createdLocally;

  public BookmarkBase() {
  }

  public BookmarkBase(String query) {
    this.query = query;
  }

  public BookmarkBase(String query, SearchTerm.StoryType type, Integer order, Boolean deletedLocally, Boolean createdLocally) {
    this.query = query;
    this.type = type;
    this.order = order;
    this.deletedLocally = deletedLocally;
    this.createdLocally = createdLocally;
  }

  @Override
  public void updateNotNull(Bookmark o) {
    // Returns early when the object is merged into itself. Otherwise every field, order and both
    // flags included, takes o's value whenever that value is non-null, so an order of 2 merged
    // with a null order stays 2.
    if (this == o) {
      return;
    }

    if (o.query != null) {
      query = o.query;
    }
    if (o.type != null) {
      type = o.type;
    }
    if (o.order != null) {
      order = o.order;
    }
    if (o.deletedLocally != null) {
      deletedLocally = o.deletedLocally;
    }
    if (o.createdLocally != null) {
      createdLocally = o.createdLocally;
    }
  }

  public void onBeforeSave() {
  }

  public String getQuery() {
    return query;
  }

  public void setQuery(String query) {
    this.query = query;
  }

  public SearchTerm.StoryType getType() {
    return type;
  }
}
