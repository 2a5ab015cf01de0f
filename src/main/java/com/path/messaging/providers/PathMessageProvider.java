/*
 * Parses a path element in the path:message:v1 namespace into a PathMessageExtension. parse splits
 * the element's attributes into type, from, updateType and extra ones, works out the action and
 * payload types, then hands each child to the parser registered for its tag name in parsersByName,
 * skipping unknown tags. Each parsed payload gets the extra attributes, is validated, and becomes
 * either the message's metadata or one of its payloads. skipElement is also what the ambient
 * providers use to consume unknown subtrees.
 */
package com.path.messaging.providers;

import com.path.messagebase.extensions.ActionType;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.extensions.IPathExtension;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.payloads.PathPayload;
import com.path.messaging.extensions.PathMessageExtension;
import com.path.messaging.parsers.AudioPayloadParserFactory;
import com.path.messaging.parsers.BookPayloadParserFactory;
import com.path.messaging.parsers.InvitationPayloadParserFactory;
import com.path.messaging.parsers.MapPayloadParserFactory;
import com.path.messaging.parsers.MetadataParserFactory;
import com.path.messaging.parsers.MovieParserFactory;
import com.path.messaging.parsers.MusicParserFactory;
import com.path.messaging.parsers.PathPayloadParser;
import com.path.messaging.parsers.PathPayloadParserFactory;
import com.path.messaging.parsers.PhotoParserFactory;
import com.path.messaging.parsers.PlaceParserFactory;
import com.path.messaging.parsers.PremiumParserFactory;
import com.path.messaging.parsers.ReadPayloadParserFactory;
import com.path.messaging.parsers.StickerPayloadParserFactory;
import com.path.messaging.parsers.SystemTextPayloadParserFactory;
import com.path.messaging.parsers.TvShowPayloadParserFactory;
import com.path.messaging.parsers.TypingPayloadParserFactory;
import com.path.messaging.parsers.VideoPayloadParserFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PathMessageProvider extends ExtensionElementProvider {
  /**
   * Filled once when the class loads; each key is a child tag name, and the parsers from the
   * getParser factories are the single shared instances those factories hold.
   */
  static Map<String, PathPayloadParser> parsersByName = new HashMap<>();
  static {
    parsersByName.put("metadata", MetadataParserFactory.getParser());
    parsersByName.put("text", PathPayloadParserFactory.getInstance());
    parsersByName.put("read", ReadPayloadParserFactory.getInstance());
    parsersByName.put("map", MapPayloadParserFactory.getInstance());
    parsersByName.put("invite", InvitationPayloadParserFactory.getInstance());
    parsersByName.put("sticker", StickerPayloadParserFactory.getInstance());
    parsersByName.put("place", PlaceParserFactory.getParser());
    parsersByName.put("music", MusicParserFactory.getParser());
    parsersByName.put("movie", MovieParserFactory.getParser());
    parsersByName.put("book", BookPayloadParserFactory.getInstance());
    parsersByName.put("photo", PhotoParserFactory.getParser());
    parsersByName.put("audio", AudioPayloadParserFactory.getInstance());
    parsersByName.put("typing", TypingPayloadParserFactory.getInstance());
    parsersByName.put("video", VideoPayloadParserFactory.getInstance());
    parsersByName.put("system", SystemTextPayloadParserFactory.getInstance());
    parsersByName.put("premium", PremiumParserFactory.getParser());
    parsersByName.put("show", TvShowPayloadParserFactory.getInstance());
  }

  /**
   * Consumes the current element and everything inside it, leaving the parser on its matching end
   * tag. Each nested start tag recurses, so nested end tags are eaten by the inner calls and the
   * first end tag seen here is this element's own; for <a><b/>x</a> it recurses on b, ignores the
   * text, then returns at the end of a.
   */
  public static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
    parser.require(XmlPullParser.START_TAG, null, null);
    while (true) {
      int next = parser.next();
      switch (next) {
        case XmlPullParser.START_TAG:
          skipElement(parser);
          break;
        case XmlPullParser.END_TAG:
          return;
        case XmlPullParser.END_DOCUMENT:
          throw new XmlPullParserException("premature end of xml file");
      }
    }
  }

  public IPathExtension parseExtension(XmlPullParser parser) throws IOException, SmackException, XmlPullParserException {
    Element parsed = parse(parser);
    if(parsed instanceof IPathExtension ) {
      return (IPathExtension)parsed;
    } else {
      return null;
    }
  }

  /**
   * Gives -1 for null, empty or non-numeric text, so "12" becomes 12 and "abc" becomes -1; a
   * literal "-1" cannot be told apart from a missing value.
   */
  private int parseIntOrNegative(String value) {
    if (value == null || value.length() < 1) {
      return -1;
    }
    try {
      return Integer.parseInt(value);
    } catch (Exception e) {
      return -1;
    }
  }

  @Override
  public Element parse(XmlPullParser parser, int initialDepth) throws IOException, XmlPullParserException {
    // Throws unless the parser is on the start tag of path in the path:message:v1 namespace.
    parser.require(XmlPullParser.START_TAG, "path:message:v1", "path");
    String from = null;
    String updateType = null;
    String type = null;
    int attrCount = parser.getAttributeCount();
    Map<String, String> extra = null;
    for (int i = 0; i < attrCount; i++) {
      String attributeName = parser.getAttributeName(i);
      if("type".equals(attributeName)) {
        type = parser.getAttributeValue(i);
      } else if ("from".equals(attributeName)) {
        from = parser.getAttributeValue(i);
      } else if ("updateType".equals(attributeName)) {
        updateType = parser.getAttributeValue(i);
      } else {
        if(extra == null) {
          extra = new HashMap<>();
        }
        extra.put(attributeName, parser.getAttributeValue(i));

      }
    }
    // For type="text" with no updateType the action is DEFAULT and the payload type comes from
    // "text"; for type="x" with updateType="photo" the action comes from "x" and the payload type
    // from "photo".
    ActionType actionType;
    ExtensionType payloadType;
    // without updateType the type field holds the message type; otherwise it holds the action and updateType the message type
    if(updateType == null) {
      actionType = ActionType.DEFAULT;
      payloadType = ExtensionType.get(type);
    } else {
      actionType = ActionType.get(type);
      payloadType = ExtensionType.get(updateType);
    }

    // c and tc come only from the extra attributes and fall back to -1 when absent or not numeric.
    PathMessageExtension message = new PathMessageExtension(payloadType, actionType, from,
        parseIntOrNegative(extra == null ? null : extra.get("c")),
        parseIntOrNegative(extra == null ? null : extra.get("tc")));

    outer:
    while (true) {
      int eventType = parser.next();
      switch (eventType) {
        case XmlPullParser.START_TAG:
          // Lookup is by tag name, so a child with an unregistered name is skipped whole.
          PathPayloadParser pathPayloadParser = parsersByName.get(parser.getName());
          if(pathPayloadParser == null) {
            skipElement(parser);
          } else {
            PathPayload parsedPayload = pathPayloadParser.parsePayload(parser);
            if(parsedPayload != null) {
              if(extra != null) {// parent attributes
                parsedPayload.parseParentAttributes(extra);
              }
              // Validation happens after the parent attributes are applied. If several metadata
              // children validate, the last one replaces the earlier ones.
              if(parsedPayload.validate()) {
                if(parsedPayload instanceof MetadataPayload) {
                  message.setMetadata((MetadataPayload)parsedPayload);
                } else {
                  message.addPayload(parsedPayload);
                }
              }
            }
          }
          break;
        case XmlPullParser.TEXT:
          break;
        case XmlPullParser.END_TAG:
          // Any end tag ends the loop, so every child must be consumed through its own end tag by
          // skipElement or parsePayload; an end tag left unconsumed would end the message early.
          break outer;
        case XmlPullParser.END_DOCUMENT:
          throw new XmlPullParserException("premature end of xml document");
      }
    }
    // The published fallback applies only when no child produced valid metadata; a published value
    // that fails validation leaves the metadata unset.
    if(message.getMetadata() == null && extra != null && extra.containsKey("published")) {
      // fall back to the published attribute for the timestamp
      MetadataPayload metadata = new MetadataPayload();
      metadata.setTimestampString(extra.get("published"));
      if(metadata.validate()) {
        message.setMetadata(metadata);
      }
    }
    return message;
  }
}
