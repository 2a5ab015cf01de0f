/*
 * Holds the book fields as public state shared with Book, and merges a newer copy into an existing
 * one. updateNotNull lets an incoming record overwrite most fields only where that record has
 * values, while description and genres are kept once they are set locally. The getters and setters
 * give plain access to the same fields.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.views.helpers.CardPictureSource;
import com.path.common.util.ActivityHost;

import java.io.Serializable;
import java.util.List;

public abstract class BookBase implements JsonSerializable, CardPictureSource, ActivityHost, SupportsUpdateNotNull<Book>, ValidateIncoming, Serializable {

  /**
   * Book.onBeforeSave fills this with wall-clock milliseconds.
   */
  public Long localCreatedTimeMillis;
  public String id;
  public String author;
  public String cover;
  public Integer published;
  public String title;
  /**
   * Book.parse never fills this field; it is set only through the constructors, setFromFeed or
   * updateNotNull.
   */
  public Boolean fromFeed;
  public String description;
  public String authorId;
  public Integer totalReads;
  /**
   * Book.parse and setGenre keep at most one entry here, while the constructor and setGenres
   * accept a list of any size.
   */
  public List<String> genres;
  
  public BookBase() {
  }

  public BookBase(String id) {
    this.id = id;
  }

  public BookBase(Long localCreatedTimeMillis, String id, String author, String cover, Integer published, String title, Boolean fromFeed, String description, String authorId, Integer totalReads, List<String> genres) {
    this.localCreatedTimeMillis = localCreatedTimeMillis;
    this.id = id;
    this.author = author;
    this.cover = cover;
    this.published = published;
    this.title = title;
    this.fromFeed = fromFeed;
    this.description = description;
    this.authorId = authorId;
    this.totalReads = totalReads;
    this.genres = genres;
  }

  @Override
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  @Override
  public void updateNotNull(Book o) {
    // Returns early when the object is merged into itself, where every copy would change nothing.
    if (this == o) {
      return;
    }

    // A null field in o leaves the current value untouched, so a partial incoming record cannot
    // blank out stored data. For example, a stored title "A" becomes "B" when o.title is "B", and
    // stays "A" when o.title is null.
    if (o.localCreatedTimeMillis != null) {
      localCreatedTimeMillis = o.localCreatedTimeMillis;
    }
    if (o.id != null) {
      id = o.id;
    }
    if (o.author != null) {
      author = o.author;
    }
    if (o.cover != null) {
      cover = o.cover;
    }
    if (o.published != null) {
      published = o.published;
    }
    if (o.title != null) {
      title = o.title;
    }
    if (o.fromFeed != null) {
      fromFeed = o.fromFeed;
    }
    // Unlike the other fields, description is taken from o only while this one is still null. A
    // stored "A" stays "A" even when o carries "B".
    if (this.description == null) {
      this.description = o.description;
    }
    if (o.authorId != null) {
      authorId = o.authorId;
    }
    if (o.totalReads != null) {
      totalReads = o.totalReads;
    }
    // Follows the same keep-existing rule as description, and the list is shared with o by
    // reference.
    if (this.genres == null) {
      this.genres = o.genres;
    }
  }

  /**
   * Empty hook; Book overrides it to stamp the creation time and calls this first.
   */
  public void onBeforeSave() {
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public String getAuthorId() {
    return authorId;
  }

  public void setAuthorId(String authorId) {
    this.authorId = authorId;
  }

  public String getCover() {
    return cover;
  }

  public void setCover(String cover) {
    this.cover = cover;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Boolean getFromFeed() {
    return fromFeed;
  }

  public void setFromFeed(Boolean fromFeed) {
    this.fromFeed = fromFeed;
  }

  public List<String> getGenres() {
    return genres;
  }

  public void setGenres(List<String> genres) {
    this.genres = genres;
  }

  public Integer getPublished() {
    return published;
  }

  public void setPublished(Integer published) {
    this.published = published;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public Integer getTotalReads() {
    return totalReads;
  }

  public void setTotalReads(Integer totalReads) {
    this.totalReads = totalReads;
  }
}
