/*
 * Creates one PlacePayloadParser on the first getParser call and hands back that same shared
 * instance on every later call.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.PlacePayload;

public class PlaceParserFactory {
  private static PathPayloadParser<PlacePayload> instance;
  public static PathPayloadParser<PlacePayload> getParser() {
    if(instance == null) {
      instance = new PlacePayloadParser();
    }
    return instance;
  }
}
