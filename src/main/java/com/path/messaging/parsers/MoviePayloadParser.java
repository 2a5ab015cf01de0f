/*
 * Builds a MoviePayload from the movie element's attributes only: readAttributes copies movieID,
 * locale, title and subtitle into a fresh payload, handleChild accepts no children, and
 * takePayload returns the payload and clears the field so the next element starts fresh.
 */
package com.path.messaging.parsers;

import com.path.common.util.Logger;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.MoviePayload;

import org.xmlpull.v1.XmlPullParser;

final class MoviePayloadParser extends PathPayloadParser {
  MoviePayload payload;

  @Override
  protected String getTagName() {
    return ExtensionType.MOVIE.toXML();
  }

  @Override
  protected String getNamespace() {
    return null;
  }

  @Override
  protected void readAttributes(XmlPullParser parser) {
    payload = new MoviePayload();
    // Attributes are looked up by name with no namespace, and XmlPullParser gives null for an
    // absent one, which is passed to its setter as is. A throwable is logged, and setters that ran
    // before it keep their values.
    try {
      payload.setMovieId(parser.getAttributeValue(null, "movieID"));
      payload.setLocale(parser.getAttributeValue(null, "locale"));
      payload.setTitle(parser.getAttributeValue(null, "title"));
      payload.setSubTitle(parser.getAttributeValue(null, "subtitle"));
    } catch (Throwable e) {
      Logger.error(e, "MoviePayload cannot get attribute movieID");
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

  protected MoviePayload takePayload() {
    MoviePayload result = payload;
    payload = null;
    return result;
  }
}
