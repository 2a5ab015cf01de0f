/*
 * Creates one PremiumPayloadParser on the first getParser call and returns that same shared
 * instance on every later call.
 */
package com.path.messaging.parsers;

import com.path.messagebase.payloads.PremiumPayload;

public class PremiumParserFactory {
  private static PathPayloadParser<PremiumPayload> instance;
  public static PathPayloadParser<PremiumPayload> getParser() {
    if(instance == null) {
      instance = new PremiumPayloadParser();
    }
    return instance;
  }
}
