/*
 * Builds a MetadataPayload from a metadata element: readAttributes starts an empty payload,
 * handleChild fills location, city or timestamp with the value XmlFormUtil.readElementText returns
 * for those children, and takePayload returns the payload and clears the field. handleChild writes
 * into the field, so readAttributes must come first.
 */
package com.path.messaging.parsers;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messaging.xml.XmlFormUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class MetadataPayloadParser extends PathPayloadParser {
  MetadataPayload payload = null;

  @Override
  protected String getTagName() {
    return ExtensionType.METADATA.toXML();
  }

  @Override
  protected String getNamespace() {
    return null;
  }

  @Override
  protected void readAttributes(XmlPullParser parser) {
    payload = new MetadataPayload();
  }

  @Override
  protected boolean handleChild(String tagName, XmlPullParser parser) throws IOException, XmlPullParserException {
    // Matches on parser.getName() rather than the tagName argument; a repeated child overwrites
    // the earlier value, and any other child yields false so the caller deals with it.
    if("location".equals(parser.getName())) {
      payload.setLocation(XmlFormUtil.readElementText(parser));
    } else if ("city".equals(parser.getName())) {
      payload.setCity(XmlFormUtil.readElementText(parser));
    } else if ("timestamp".equals(parser.getName())) {
      payload.setTimestampString(XmlFormUtil.readElementText(parser));
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected Object buildResult() {
    return takePayload();
  }

  @Override
  protected void handleText(String content) {

  }

  protected MetadataPayload takePayload() {
    MetadataPayload result = payload;
    payload = null;
    return result;
  }
}
