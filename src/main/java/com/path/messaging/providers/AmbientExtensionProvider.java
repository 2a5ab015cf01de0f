/*
 * Parses an ambient element in the path:ambient namespace into an AmbientPresenceExtension. parse
 * reads the time attribute, then walks the children, sending each stat element to parseStats and
 * skipping anything else. parseStats resolves the stat's type, looks up each child tag in
 * parsersByName, and adds every valid payload to the extension under that type after giving it the
 * stat's other attributes. Both loops stop at the end tag named like the element they started on
 * and throw on a premature end of document.
 */
package com.path.messaging.providers;

import com.path.common.util.Logger;
import com.path.messagebase.extensions.presence.AmbientType;
import com.path.messagebase.extensions.presence.IAmbientExtension;
import com.path.messagebase.payloads.presence.AmbientPayload;
import com.path.messaging.extensions.AmbientPresenceExtension;
import com.path.messaging.parsers.AmbientPayloadParser;
import com.path.messaging.parsers.OnlineAmbientParserFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AmbientExtensionProvider extends ExtensionElementProvider {
  /**
   * Maps a child tag name to its parser; only the online type is registered, so any other child
   * tag inside a stat is skipped.
   */
  static Map<String, AmbientPayloadParser> parsersByName = new HashMap<>();
  static {
    parsersByName.put(AmbientType.ONLINE.toXML(), OnlineAmbientParserFactory.getInstance());
  }

  private void parseStats(XmlPullParser parser, AmbientPresenceExtension out) throws IOException, XmlPullParserException {
    int attrCount = parser.getAttributeCount();
    // Created only when a non-type attribute exists, so for a stat carrying just a type the
    // payloads are not given parent attributes.
    Map<String, String> attrs = null;
    AmbientType type = null;
    for (int i = 0; i < attrCount; i++) {
      String attrName = parser.getAttributeName(i);
      if("type".equals(attrName)) {
        type = AmbientType.get(parser.getAttributeValue(i));
      } else {
        // parent attributes
        if(attrs == null) {
          attrs = new HashMap<>();
        }
        attrs.put(attrName, parser.getAttributeValue(i));
      }
    }
    // When type is null, because the attribute is missing or AmbientType.get gave null, the stat's
    // whole subtree is skipped so the caller's loop resumes after it.
    if(type == null) {
      Logger.error("No type found");
      PathMessageProvider.skipElement(parser);
      return;
    }
    // Remembered so that only the stat's own end tag ends the loop; an end tag with a different
    // name is passed over.
    String elName = parser.getName();
    outer:
    while(true) {
      int eventType = parser.next();
      switch (eventType) {
        case XmlPullParser.START_TAG:
          String startName = parser.getName();
          AmbientPayloadParser ambientParser = parsersByName.get(startName);
          if (ambientParser == null) {
            // unknown node
            PathMessageProvider.skipElement(parser);
          } else {
            AmbientPayload payload = ambientParser.parseAmbient(parser);
            if (payload != null) {
              if(attrs != null) {
                payload.parseParentAttributes(attrs);
              }
              // validate runs after the parent attributes are applied, so those attributes count
              // toward whether the payload is kept.
              if (payload.validate()) {
                out.addPayload(type, payload);
              }
            }
          }
          break;
        case XmlPullParser.TEXT:
          break;
        case XmlPullParser.END_TAG: {
          if (elName.equals(parser.getName())) {
            break outer;
          }
          break;
        }
        case XmlPullParser.END_DOCUMENT:
          throw new XmlPullParserException("premature end of xml document");
      }
    }
  }


  /**
   * Runs this provider's parse through the single-argument entry point and returns the result only
   * when it is an IAmbientExtension, otherwise null.
   */
  public IAmbientExtension parseAmbientExtension(XmlPullParser parser) throws IOException, SmackException, XmlPullParserException {
    ExtensionElement parsed = (ExtensionElement) parse(parser);
    if(parsed instanceof IAmbientExtension) {
      return (IAmbientExtension)parsed;
    } else {
      return null;
    }
  }

  @Override
  public Element parse(XmlPullParser parser, int initialDepth) throws IOException, XmlPullParserException {
    // Throws XmlPullParserException unless the parser sits on the start tag of ambient in the
    // path:ambient namespace.
    parser.require(XmlPullParser.START_TAG, "path:ambient", "ambient");
    String time = null;
    int attrCount = parser.getAttributeCount();
    Map<String, String> extra = null;
    for (int i = 0; i < attrCount; i++) {
      String attrName = parser.getAttributeName(i);
      if("time".equals(attrName)) {
        time = parser.getAttributeValue(i);
      } else {
        if(extra == null) {
          extra = new HashMap<>();
        }
        extra.put(attrName, parser.getAttributeValue(i));
      }
    }
    AmbientPresenceExtension extension = new AmbientPresenceExtension(time);
    String elName = parser.getName();
    outer:
    while (true) {
      int eventType = parser.next();
      switch (eventType) {
        case XmlPullParser.START_TAG:
          if("stat".equals(parser.getName())) {
            // An exception from one stat is printed and the loop goes on with the next event, so
            // later stats are still read.
            try {
              parseStats(parser, extension);
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else {
            Logger.error("Consuming unknown node %s", parser.getName());
            PathMessageProvider.skipElement(parser);
          }
          break;
        case XmlPullParser.TEXT:
          break;
        case XmlPullParser.END_TAG: {
          if (elName.equals(parser.getName())) {
            break outer;
          }
          break;
        }
        case XmlPullParser.END_DOCUMENT:
          throw new XmlPullParserException("premature end of xml document");
      }
    }

    // The extension is returned even if no stat added a payload.
    return extension;
  }
}
