/*
 * Holds a sticker's persisted fields, its id, image url, order, pack, base dimensions and separate
 * one-x sizes for comments and feed, and lets another Sticker be merged in field by field through
 * updateNotNull.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;

import java.io.Serializable;

public abstract class StickerBase implements JsonSerializable, SupportsUpdateNotNull<Sticker>, ValidateIncoming, Serializable {
  public String id;
  public String url;
  public Integer orderIndex;
  public String packId;
  public Integer width;
  public Integer height;
  public Boolean isDirectional;
  public Integer oneXwidth;
  public Integer oneXheight;
  //Feed and comments have their own sizes for their stickers
  public Integer commentOneXwidth;
  public Integer commentOneXheight;
  public Integer feedOneXwidth;
  public Integer feedOneXheight;
  public Integer widthScale;

  public StickerBase() {
  }

  public StickerBase(String id) {
    this.id = id;
  }

  public StickerBase(String id,
      String url,
      Integer orderIndex,
      String packId,
      Integer width,
      Integer height,
      Boolean isDirectional,
      Integer oneXwidth,
      Integer oneXheight,
      Integer commentOneXwidth,
      Integer commentOneXheight,
      Integer feedOneXwidth,
      Integer feedOneXheight,
      Integer widthScale) {
    this.id = id;
    this.url = url;
    this.orderIndex = orderIndex;
    this.packId = packId;
    this.width = width;
    this.height = height;
    this.isDirectional = isDirectional;
    this.oneXwidth = oneXwidth;
    this.oneXheight = oneXheight;
    this.commentOneXwidth = commentOneXwidth;
    this.commentOneXheight = commentOneXheight;
    this.feedOneXwidth = feedOneXwidth;
    this.feedOneXheight = feedOneXheight;
    this.widthScale = widthScale;
  }

  /**
   * Copies every non-null field of obj into this object, so a partial Sticker updates only what it
   * carries; e.g. an obj with only width 64 and height 64 changes those two and keeps the rest.
   * Because isDirectional is a boxed Boolean, an explicit false is copied, while a null leaves the
   * current value. Merging an object into itself returns at once.
   */
  public void updateNotNull(Sticker obj) {
    if (this == obj) { return; }

    if (obj.id != null) this.id = obj.id;
    if (obj.url != null) this.url = obj.url;
    if (obj.orderIndex != null) this.orderIndex = obj.orderIndex;
    if (obj.packId != null) this.packId = obj.packId;
    if (obj.width != null) this.width = obj.width;
    if (obj.height != null) this.height = obj.height;
    if (obj.isDirectional != null) this.isDirectional = obj.isDirectional;
    if (obj.oneXwidth != null) this.oneXwidth = obj.oneXwidth;
    if (obj.oneXheight != null) this.oneXheight = obj.oneXheight;
    if (obj.commentOneXwidth != null) this.commentOneXwidth = obj.commentOneXwidth;
    if (obj.commentOneXheight != null) this.commentOneXheight = obj.commentOneXheight;
    if (obj.feedOneXwidth != null) this.feedOneXwidth = obj.feedOneXwidth;
    if (obj.feedOneXheight != null) this.feedOneXheight = obj.feedOneXheight;
    if (obj.widthScale != null) this.widthScale = obj.widthScale;
  }


  /**
   * Empty pre-save hook for subclasses to override.
   */
  public void onBeforeSave() {}
}
