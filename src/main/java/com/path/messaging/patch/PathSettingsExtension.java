/*
 * Models a "settings" element that carries a node id attribute and a set of name/value pairs.
 * toXML writes the element with Android's XmlSerializer, nesting one "setting" element per entry,
 * each with a "value" child. createProvider reads the same shape back into a new instance.
 * UserNodeSettingsPacket sends it inside pubsub IQs. getNamespace returns null, so the element has
 * no namespace of its own.
 */
package com.path.messaging.patch;

import android.util.Xml;

import com.path.messagebase.helpers.XMLBuilderNode;
import com.path.messaging.providers.PathExtensionProvider;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class PathSettingsExtension implements PacketExtension {
    public static final String ELEMENT_NAME = "settings";
    private String nodeId;
    /**
     * Starts empty; the two-argument constructor replaces it with the caller's own map, not a
     * copy, so later changes to that map show up in toXML.
     */
    private Map<String, String> settings = new HashMap<String, String>();

    public PathSettingsExtension(String nodeId) {
        this.nodeId = nodeId;
    }

    public PathSettingsExtension(String nodeId, Map<String, String> settings) {
        this(nodeId);
        this.settings = settings;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Returns the live map as a raw type, so callers can change it, and they read its values
     * without type checks.
     */
    public Map getSettings() {
        return settings;
    }

    @Override
    public String getNamespace() {
        return null;
    }

    @Override
    public String toXML() {
        // Builds the XML in a StringWriter; on IOException the stack trace is printed and the
        // method falls through to return null.
        XmlSerializer serializer  = Xml.newSerializer();
        StringWriter output = null;
        try {
            output = new StringWriter();
            serializer.setOutput(output);
            XMLBuilderNode sett = new XMLBuilderNode(serializer, ELEMENT_NAME);
            sett.attr("node",nodeId);
            for (Map.Entry<String, String> setting : this.settings.entrySet())
                sett.child("setting").attr("name",setting.getKey()).textChild("value", setting.getValue()).end();
            sett.end();
            serializer.flush();
            return output.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The writer is closed in finally, and any error from closing is ignored, so the
            // returned string or null is not affected.
            try {
                if (output != null){
                    output.close();
                    output = null;
                }
            } catch (Throwable t){

            }
        }
        return null;
    }

    public static PacketExtensionProvider createProvider(){
        return new PacketExtensionProvider(){
            @Override
            public PacketExtension parseExtension(XmlPullParser xpp) throws Exception {
                // Throws unless the parser is at the start tag of a "settings" element.
                xpp.require(XmlPullParser.START_TAG, null, ELEMENT_NAME);
                String nodeId = xpp.getAttributeValue(null, "node");
                // A settings element without a node, or with an empty one, is handed to
                // consumeUnknownNode, and no extension is produced.
                if (nodeId == null || "".equals(nodeId)){
                    PathExtensionProvider.consumeUnknownNode(xpp);
                    return null;
                }
                PathSettingsExtension pse = new PathSettingsExtension(nodeId);
                // The loop ends at the first END_TAG it sees. That is the END_TAG of settings only
                // because each child is consumed in full, either by the setting loop or by
                // consumeUnknownNode.
                while (true) {
                    int eventType = xpp.next();
                    if (eventType == XmlPullParser.END_TAG)
                        break;

                    // Only start tags are handled; other events are skipped.
                    if (eventType == XmlPullParser.START_TAG) {
                        String name = xpp.getName();
                        if ("setting".equals(name)){
                            String key = xpp.getAttributeValue(null, "name");
                            // The value child's text is read; the inner loop stops on the setting
                            // END_TAG, so the whole setting element is consumed.
                            int depth = xpp.getDepth();
                            String value = null;
                            int ev;
                            // Example: with the setting start tag at depth 2, the value element is
                            // at depth 3, so its END_TAG fails the depth test and the loop goes
                            // on. The setting's own END_TAG, at depth 2, ends it.
                            while ((ev = xpp.next()) != XmlPullParser.END_TAG || xpp.getDepth() > depth) {
                                if (ev == XmlPullParser.START_TAG && "value".equals(xpp.getName()))
                                    value = xpp.nextText();
                            }
                            // A setting with no name or no value is dropped; if a name repeats,
                            // the last value wins.
                            if (key != null && value != null)
                                pse.settings.put(key, value);
                            continue;
                        }
                        // we didn't know this node, so skip it.
                        PathExtensionProvider.consumeUnknownNode(xpp);
                    }
                }
                return pse;
            }
        };
    }
}
