/*
 * Parses a query element in the path:ambient namespace into an AmbientResultIq. Each presence
 * child with a from attribute is handed to the shared AmbientExtensionProvider, and the resulting
 * extension is tagged with that sender and added to the result; other children are logged and
 * skipped. The loop ends at the end tag named like the query element and throws on a premature end
 * of document.
 */
package com.path.messaging.providers;

import com.path.common.util.Logger;
import com.path.messaging.ambient.AmbientResultIq;
import com.path.messaging.extensions.AmbientPresenceExtension;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AmbientQueryProvider extends IQProvider {

  private final AmbientExtensionProvider ambientProvider = new AmbientExtensionProvider();
  private void parsePresence(AmbientResultIq iq, String from, XmlPullParser parser) throws IOException, SmackException, XmlPullParserException {
    // Without a sender nothing is read or added to the result.
    if (from == null) {
      return;
    }

    // move onto the ambient element inside the presence
    parser.next();
    // The single next call expects the ambient start tag to be the very next event; parse then
    // requires that start tag and throws if, for instance, whitespace text comes first.
    AmbientPresenceExtension environmentalPresence = (AmbientPresenceExtension) ambientProvider.parse(parser);
    environmentalPresence.setFrom(from);
    iq.addPresence(environmentalPresence);
  }

  @Override
  public Element parse(XmlPullParser parser, int i) throws IOException, XmlPullParserException {
    parser.require(XmlPullParser.START_TAG, "path:ambient", "query");
    AmbientResultIq client = new AmbientResultIq();
    String elName = parser.getName();
    outer:
    while (true) {
      int eventType = parser.next();
      switch (eventType) {
        case XmlPullParser.START_TAG: {
          String name = parser.getName();
          if ("presence".equals(name)) {
            // Failures while reading one presence are printed rather than thrown, so one bad
            // presence does not abort the whole query.
            try {
              parsePresence(client, parser.getAttributeValue("", "from"), parser);
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else {
            // log error
            Logger.error("Consuming unknown node %s", parser.getName());
            PathMessageProvider.skipElement(parser);
          }
          break;
        }
        case XmlPullParser.END_TAG:
          if (elName.equals(parser.getName())) {
            break outer;
          }
          break;
        case XmlPullParser.END_DOCUMENT:
          throw new XmlPullParserException("premature end of xml document");
      }
    }

    return client;
  }
}
