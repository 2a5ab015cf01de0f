/*
 * Produces an empty PremiumPayload for a premium element: readAttributes creates it without
 * reading any attribute, handleChild accepts no children, and takePayload returns it and clears
 * the field so each element gets its own payload.
 */
package com.path.messaging.parsers;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.PremiumPayload;

import org.xmlpull.v1.XmlPullParser;

final class PremiumPayloadParser extends PathPayloadParser {
  PremiumPayload payload;

  @Override
  protected String getTagName() {
    return ExtensionType.PREMIUM.toXML();
  }

  @Override
  protected String getNamespace() {
    return null;
  }

  @Override
  protected void readAttributes(XmlPullParser parser) {
    payload = new PremiumPayload();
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

  protected PremiumPayload takePayload() {
    PremiumPayload result = payload;
    payload = null;
    return result;
  }
}
