/*
 * Builds a PlacePayload from a place element's attributes: placeID and title are copied as
 * strings, latitude and longitude are parsed into floats, and no children are accepted.
 * takePayload returns the payload and clears the field.
 */
package com.path.messaging.parsers;

import com.path.common.util.Logger;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.PlacePayload;

import org.xmlpull.v1.XmlPullParser;

final class PlacePayloadParser extends PathPayloadParser {
  PlacePayload payload;

  @Override
  protected String getTagName() {
    return ExtensionType.PLACE.toXML();
  }

  @Override
  protected String getNamespace() {
    return null;
  }

  @Override
  protected void readAttributes(XmlPullParser parser) {
    payload = new PlacePayload();
    try {
      payload.setPlaceId(parser.getAttributeValue(null, "placeID"));
      payload.setTitle(parser.getAttributeValue(null, "title"));
      String latString = parser.getAttributeValue(null, "latitude");
      String lngString = parser.getAttributeValue(null, "longitude");
      // The null checks skip absent coordinates, since Double.parseDouble(null) would throw; each
      // coordinate has its own try, so a bad latitude still lets longitude be parsed.
      if (latString != null) {
        try {
          // Parsed as a double and narrowed to float, so a value such as "37.774929" is kept only
          // to float precision, about seven significant digits.
          payload.setLat((float) Double.parseDouble(latString));
        } catch (Throwable e) {
          Logger.error(e, "error while parsing lat float %s", latString);
        }
      }
      if (lngString != null) {
        try {
          payload.setLng((float) Double.parseDouble(lngString));
        } catch (Throwable e) {
          Logger.error(e, "error while parsing lng float %s", lngString);
        }
      }
    } catch (Throwable e) {
      Logger.error(e, "PlacePayload cannot get attribute placeID");
    }
  }

  @Override
  protected boolean handleChild(String tagName, XmlPullParser parser) {
    return false;
  }

  @Override
  protected Object buildResult() {
    return takePayload();
  }

  @Override
  protected void handleText(String content) {
  }

  protected PlacePayload takePayload() {
    PlacePayload result = payload;
    payload = null;
    return result;
  }
}
