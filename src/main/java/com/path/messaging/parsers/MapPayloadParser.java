/*
 * Turns a map element into a MapPayload: readAttributes creates a fresh payload and copies its
 * itemID, each person child adds one MapPayload.Person with its latitude, longitude and personID,
 * and takePayload hands the payload out and clears the field. The payload field is shared between
 * these calls, so handleChild needs readAttributes to have run first on the same element.
 */
package com.path.messaging.parsers;

import com.path.common.util.Logger;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.MapPayload;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class MapPayloadParser extends PathPayloadParser {
  MapPayload payload;

  @Override
  protected String getTagName() {
    return ExtensionType.MAP.toXML();
  }

  @Override
  protected String getNamespace() {
    return null;
  }

  @Override
  protected void readAttributes(XmlPullParser parser) {
    payload = new MapPayload();
    int attrCount = parser.getAttributeCount();
    for (int i = 0; i < attrCount; i++) {
      if ("itemID".equals(parser.getAttributeName(i))) {
        payload.setItemId(parser.getAttributeValue(i));
      }
    }
  }

  @Override
  protected boolean handleChild(String tagName, XmlPullParser parser) throws IOException, XmlPullParserException {
    // Only person children are consumed here; returning false leaves any other child to the
    // caller. Attribute values are stored as raw strings, with no numeric parsing, and unknown
    // ones are logged and ignored.
    if("person".equals(tagName)) {
      MapPayload.Person person = new MapPayload.Person();
      final int count = parser.getAttributeCount();
      for (int i = 0; i < count; i++) {
        final String cur = parser.getAttributeName(i);
          if("latitude".equals(cur)) {
            person.setLatitude(parser.getAttributeValue(i));
          } else if("longitude".equals(cur)) {
            person.setLongitude(parser.getAttributeValue(i));
          } else if("personID".equals(cur)) {
            person.setPersonId(parser.getAttributeValue(i));
          } else {
            Logger.error("MAP_PAYLOAD uknown attribute for person %s ", cur);
          }
        }
      // Advances the parser one event past the person start tag before the person is stored.
      parser.next();
      payload.getPersonList().add(person);
      return true;
    } else {
      return false;
    }
  }

  @Override
  protected Object buildResult() {
    return takePayload();
  }

  @Override
  protected void handleText(String content) {
  }

  /**
   * Clearing the field means a second call returns null until readAttributes builds a new payload.
   */
  protected MapPayload takePayload() {
    MapPayload result = payload;
    payload = null;
    return result;
  }
}
