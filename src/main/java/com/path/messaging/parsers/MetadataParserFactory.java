/*
 * Creates one MetadataPayloadParser on the first getParser call and returns that same shared
 * instance on every later call.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.MetadataPayload;

public class MetadataParserFactory {
  private static PathPayloadParser<MetadataPayload> instance;
  public static PathPayloadParser<MetadataPayload> getParser() {
    if(instance == null) {
      instance = new MetadataPayloadParser();
    }
    return instance;
  }
}
