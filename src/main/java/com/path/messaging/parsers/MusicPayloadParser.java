/*
 * Builds a MusicPayload from the music element's attributes: readAttributes copies musicID,
 * locale, country, title and subtitle into a fresh payload, handleChild accepts no children, and
 * takePayload returns the payload and clears the field.
 */
package com.path.messaging.parsers;

import com.path.common.util.Logger;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.MusicPayload;

import org.xmlpull.v1.XmlPullParser;

final class MusicPayloadParser extends PathPayloadParser {
  MusicPayload payload;

  @Override
  protected String getTagName() {
    return ExtensionType.MUSIC.toXML();
  }

  @Override
  protected String getNamespace() {
    return null;
  }

  @Override
  protected void readAttributes(XmlPullParser parser) {
    payload = new MusicPayload();
    // Lookups are by name with no namespace, and XmlPullParser gives null for an absent attribute,
    // which reaches the setter unchanged. A throwable from any setter is logged and stops the
    // remaining setters, keeping those already applied.
    try {
      payload.setMusicId(parser.getAttributeValue(null, "musicID"));
      payload.setLocale(parser.getAttributeValue(null, "locale"));
      payload.setCountry(parser.getAttributeValue(null, "country"));
      payload.setTitle(parser.getAttributeValue(null, "title"));
      payload.setSubTitle(parser.getAttributeValue(null, "subtitle"));
    } catch (Throwable e) {
      Logger.error(e, "boPayload cannot get attribute musicID");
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

  protected MusicPayload takePayload() {
    MusicPayload result = payload;
    payload = null;
    return result;
  }
}
