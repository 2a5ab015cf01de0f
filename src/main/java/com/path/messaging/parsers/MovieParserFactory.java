/*
 * Creates one MoviePayloadParser on the first getParser call and returns that same shared instance
 * on every later call.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.MoviePayload;

public class MovieParserFactory {
  private static PathPayloadParser<MoviePayload> instance;
  public static PathPayloadParser<MoviePayload> getParser() {
    if(instance == null) {
      instance = new MoviePayloadParser();
    }
    return instance;
  }
}
