/*
 * Creates one MusicPayloadParser on the first getParser call and returns that same shared instance
 * on every later call.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.MusicPayload;

public class MusicParserFactory {
  private static PathPayloadParser<MusicPayload> instance;
  public static PathPayloadParser<MusicPayload> getParser() {
    if(instance == null) {
      instance = new MusicPayloadParser();
    }
    return instance;
  }
}
