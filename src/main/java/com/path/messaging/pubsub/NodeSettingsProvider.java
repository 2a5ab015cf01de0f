/*
 * Parses a settings element into NodeSettings, reading each setting child's name attribute and the
 * text of its value child. Unknown children are skipped. A missing or empty node attribute skips
 * the whole element and yields null.
 */
package com.path.messaging.pubsub;

import java.io.IOException;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.path.messaging.providers.PathMessageProvider;
import com.path.messaging.xml.XmlFormUtil;

final class NodeSettingsProvider extends ExtensionElementProvider {
	public Element parse(XmlPullParser parser, int arg1) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "settings");
		String node = parser.getAttributeValue(null, "node");
		if (node == null || "".equals(node)) {
			PathMessageProvider.skipElement(parser);
			return null;
		}
		NodeSettings settings = new NodeSettings(node);
		// The outer loop stops at the first end tag it sees, the settings end tag, because nested
		// elements are consumed by skipElement or by the inner loop.
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.END_TAG) {
				break;
			} else if (event == XmlPullParser.START_TAG) {
				if ("setting".equals(parser.getName())) {
					String name = parser.getAttributeValue(null, "name");
					String value = null;
					while (true) {
						int eventInner = parser.next();
						if (eventInner == XmlPullParser.END_TAG) {
							break;
						} else if (eventInner == XmlPullParser.START_TAG) {
							if ("value".equals(parser.getName())) {
								// If a setting has several value children, the last one wins.
								value = XmlFormUtil.readElementText(parser);
							} else {
								PathMessageProvider.skipElement(parser);
							}
						}
					}
					// A setting missing its name or value is dropped, and a repeated name
					// overwrites the earlier value.
					if (name != null && value != null) {
						settings.settings.put(name, value);
					}
				} else {
					PathMessageProvider.skipElement(parser);
				}
			}
		}
		return settings;
	}
}
