/*
 * Parses a "path" element into a PathExtension. The type, from and updateType attributes set the
 * extension's kind, action and sender, and any other attributes are kept for the payloads. Each
 * child element is handed by name to an adapter from a static table. Valid metadata is stored
 * apart from the other payloads, and unknown children are skipped. If no metadata child was kept,
 * metadata is built from a "published" attribute when one is present.
 */
package com.path.messaging.providers;

import com.path.messagebase.extensions.ActionType;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.extensions.IPathExtension;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.providers.IPathExtensionProvider;
import com.path.messaging.extensions.PathExtension;
import com.path.messaging.payloads.PathParsers;
import com.path.messaging.payloads.PathPayloadParserAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PathExtensionProvider extends ExtensionElementProvider<PacketExtension> implements IPathExtensionProvider {
    private static final String TAG = "PathExtensionProvider";

    /**
     * Maps a child element's local name to its adapter. The table is filled once in the static
     * block, and every parse call reuses the same adapter instances.
     */
    static Map<String, PathPayloadParserAdapter> adapterMap;
    static {
        adapterMap = new HashMap<String, PathPayloadParserAdapter>();
        adapterMap.put("metadata", PathParsers.Metadata.getParser());
        adapterMap.put("text", PathParsers.Text.getParser());
        adapterMap.put("read", PathParsers.Read.getParser());
        adapterMap.put("map", PathParsers.Map.getParser());
        adapterMap.put("invite", PathParsers.Invitation.getParser());
        adapterMap.put("sticker", PathParsers.Sticker.getParser());
        adapterMap.put("place", PathParsers.Place.getParser());
        adapterMap.put("music", PathParsers.Music.getParser());
        adapterMap.put("movie", PathParsers.Movie.getParser());
        adapterMap.put("book", PathParsers.Book.getParser());
        adapterMap.put("photo", PathParsers.Photo.getParser());
        adapterMap.put("audio", PathParsers.Audio.getParser());
        adapterMap.put("typing", PathParsers.Typing.getParser());
        adapterMap.put("video", PathParsers.Video.getParser());
    }

    @Override
    public PacketExtension parse(XmlPullParser xpp, int initialDepth) throws XmlPullParserException, IOException
    {
        // Throws unless the parser is on a "path" start tag in namespace path:message:v1.
        xpp.require(XmlPullParser.START_TAG, "path:message:v1", "path");

        int attrCount = xpp.getAttributeCount();
        // Attributes that are absent stay null and are passed as null to the type lookups below.
        String type = null, from = null, updateType = null;
        Map<String, String> extraAttributes = null;
        for (int i=0;i<attrCount;i++)
        {
            String key = xpp.getAttributeName(i);
            if ("type".equals(key))
            {
                type = xpp.getAttributeValue(i);
            }
            else if ("from".equals(key))
            {
                from = xpp.getAttributeValue(i);
            }
            else if ("updateType".equals(key))
            {
                // this is an "update" so set the update type
                updateType = xpp.getAttributeValue(i);
            }
            else
            {
                // The map is created only when an extra attribute appears, so it stays null for an
                // element with only type, from and updateType. Later steps check for that null.
                if (extraAttributes == null)
                {
                    extraAttributes = new HashMap<String, String>();
                }
                extraAttributes.put(key, xpp.getAttributeValue(i));
            }
        }

        // create the extension
        PathExtension extension = null;
        ActionType aType;
        ExtensionType eType;

        // Without updateType, type names the extension kind and the action is DEFAULT. With it,
        // type names the action and updateType names the kind. For example, type="x"
        // updateType="read" gives aType from get("x") and eType from get("read").
        if (updateType == null) {
            eType = ExtensionType.get(type);
            aType = ActionType.DEFAULT;
        } else {
            aType = ActionType.get(type);
            eType = ExtensionType.get(updateType);
        }

        extension = new PathExtension(eType, aType, from);
        while(true)
        {
            int eventType = xpp.next();

            if (eventType == XmlPullParser.END_TAG)
                break;
            else if (eventType == XmlPullParser.START_TAG)
            {
                // The lookup uses the local name only. The adapter's own require then checks the
                // namespace and throws on a mismatch.
                final PathPayloadParserAdapter pathPayloadParserAdapter = adapterMap.get(xpp.getName());
                if (pathPayloadParserAdapter != null)
                {
                    final PathPayload pathPayload = pathPayloadParserAdapter.parse(xpp);
                    if (extraAttributes != null && pathPayload != null)
                    {
                        // Every extra attribute of the path element is offered to each payload,
                        // not only to the first one.
                        pathPayload.parseParentAttributes(extraAttributes);
                    }
                    // A payload that fails validation is dropped without an error.
                    if (pathPayload.validate())
                    {
                        if (pathPayload instanceof MetadataPayload)
                        {
                            extension.setMetadata(((MetadataPayload) pathPayload));
                        }
                        else
                            extension.addPayload(pathPayload);
                    }
                }
                else
                {
                    // we ignore any unknown tags
                    consumeUnknownNode(xpp);
                }
            }
            else if (eventType == XmlPullParser.TEXT)
            {
                // text content is ignored
            }
            else if (eventType == XmlPullParser.END_DOCUMENT)
            {
                throw new XmlPullParserException("premature end of xml document");
            }
        }

        // This fallback runs only when no valid metadata child was set and the path element
        // carried a "published" attribute.
        if (extension.getMetadata() == null && extraAttributes != null && extraAttributes.containsKey("published"))
        {
            MetadataPayload metadataPayload = new MetadataPayload();

            // metadata payload was not found in the path message, so create it
            // from the "published" attribute.
            metadataPayload.setTimestampFromDate(MetadataPayload.parseDate(extraAttributes.get("published")));
            // If the date from "published" yields metadata that fails validation, the extension is
            // returned without metadata.
            if (metadataPayload.validate())
            {
                extension.setMetadata(metadataPayload);
            }
        }

        return extension;
    }

    /* consumes nodes until the current tree ends */
    public static void consumeUnknownNode(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException
    {
        // Passing null for namespace and name accepts any start tag, so the only precondition is
        // that the parser sits on a start tag.
        xmlPullParser.require(XmlPullParser.START_TAG, null, null);
        while(true)
        {
            // The method recurses into nested start tags, skips text and other events, and returns
            // on the matching end tag with the parser left on it. For <a><b>x</b></a> started at
            // <a>: <b> recurses, x is skipped, </b> returns, then </a> returns.
            int type = xmlPullParser.next();
            if (type == XmlPullParser.START_TAG)
            {
                consumeUnknownNode(xmlPullParser);
            } else if (type == XmlPullParser.END_TAG) {
                return;
            } else if (type == XmlPullParser.END_DOCUMENT)
            {
                throw new XmlPullParserException("premature end of xml file");
            }
        }
    }

    @Override
    public IPathExtension parsePathExtension(XmlPullParser xpp) throws Exception
    {
        // The current depth is passed as initialDepth, but parse does not read it.
        PacketExtension extension = parse(xpp, xpp.getDepth());
        return (extension instanceof IPathExtension) ? (IPathExtension)extension : null;
    }
}
