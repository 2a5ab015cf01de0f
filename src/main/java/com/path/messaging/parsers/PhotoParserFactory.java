/*
 * Creates one PhotoPayloadParser on the first getParser call and returns that shared instance
 * afterwards, typed as a raw PathPayloadParser.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.PhotoPayload;

public class PhotoParserFactory {
  private static PathPayloadParser<PhotoPayload> instance;
  public static PathPayloadParser getParser() {
    if(instance == null) {
      instance = new PhotoPayloadParser();
    }
    return instance;
  }
}
