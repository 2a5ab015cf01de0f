/*
 * Builds a PhotoPayload from a photo element: readAttributes records the version from the
 * element's namespace plus the item id, tiny thumbnail and thumbnail size, then each image child
 * is filled from its own XML and kept only if it passes the filter in handleChild. The version set
 * in readAttributes decides which images handleChild keeps, so the two must run in that order on
 * the same element.
 */
package com.path.messaging.parsers;

import com.path.common.util.Logger;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.payloads.PhotoPayload;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class PhotoPayloadParser extends PathPayloadParser {
  PhotoPayload payload;

  @Override
  protected String getTagName() {
    return ExtensionType.PHOTO.toXML();
  }

  @Override
  protected String getNamespace() {
    return null;
  }

  @Override
  protected void readAttributes(XmlPullParser parser) {
    payload = new PhotoPayload();
    payload.setVersionFromNamespace(parser.getNamespace());
    payload.setItemId(parser.getAttributeValue(null, "itemID"));
    payload.setBase64photo(parser.getAttributeValue(null, "tinyThumbnail"));
    String width = parser.getAttributeValue(null, "thumbnailWidth");
    String height = parser.getAttributeValue(null, "thumbnailHeight");
    // Height is parsed before width, so a missing or non-numeric thumbnailHeight throws before
    // either setter runs; for example thumbnailHeight="abc" with thumbnailWidth="40" sets neither
    // value and logs the error.
    try {
      payload.setThumbnailHeight(Integer.parseInt(height));
      payload.setThumbnailWidth(Integer.parseInt(width));
    } catch (Throwable e) {
      Logger.error(e, "cannot read thumbnail values in photo");
    }
  }

  @Override
  protected boolean handleChild(String tagName, XmlPullParser parser) throws IOException, XmlPullParserException {
    if("image".equals(tagName)) {
      PhotoPayload.Image image = new PhotoPayload.Image();
      image.fillFromXml(parser);
      if(image.validate() && (payload.getVersion() == PathPayload.Version.V1 || image.getSize() == PhotoPayload.Size.original)) {
        // versions other than V1 keep only the original size
        payload.addImage(image);
      }
      // Returns true even when the filter drops the image, so the caller does not treat an image
      // child as unknown.
      return true;
    } else {
      return false;
    }
  }

  @Override
  protected Object buildResult() {
    return takePayload();
  }

  /**
   * Unlike the other payload parsers here, this returns the field without clearing it, so repeated
   * calls yield the same object until readAttributes replaces it.
   */
  protected PhotoPayload takePayload() {
    return payload;
  }

  @Override
  protected void handleText(String content) {

  }
}
