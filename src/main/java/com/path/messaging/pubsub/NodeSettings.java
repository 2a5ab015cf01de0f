/*
 * Extension for a pubsub settings element: a node name plus name/value settings. toXml writes it
 * as a settings element with a node attribute and one setting child per map entry, each with a
 * name attribute and a value child. NodeSettingsProvider reads the same shape back into the
 * settings map.
 */
package com.path.messaging.pubsub;

import com.path.messagebase.helpers.XMLBuilderNode;
import com.path.xml.serializer.XmlSerializerFactory;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlSerializer;

public class NodeSettings implements ExtensionElement {
	private String node;
	/**
	 * Left package-visible so NodeSettingsProvider can add parsed entries; the two-argument
	 * constructor replaces it with the caller's own map reference.
	 */
	Map<String, String> settings = new HashMap<String, String>();
	
	@Override
	public CharSequence toXML() {
		return toXml();
	}
	
	public static ExtensionElementProvider createProvider() {
		return new NodeSettingsProvider();
	}
	
	public NodeSettings(String node) {
		this.node = node;
	}
	
	public NodeSettings(String node, Map<String, String> settings) {
		this(node);
		this.settings = settings;
	}
	
	public String getNode() {
		return node;
	}
	
	/**
	 * Returns the field itself, so changes made through it change later serialized output.
	 */
	public Map getSettings() {
		return settings;
	}

	/**
	 * Each call uses a fresh serializer and writer, and flush pushes the output into the writer
	 * before it is read. On IOException the trace is printed and null is returned, so toXML
	 * returns null too. Entries appear in the map's iteration order, which a HashMap does not fix.
	 */
	public String toXml() {
		XmlSerializer serializer = XmlSerializerFactory.newSerializer();
		StringWriter sw = null;
		try {
			sw = new StringWriter();
			serializer.setOutput(sw);
			XMLBuilderNode node = new XMLBuilderNode(serializer, "settings");
			node.attr("node", this.node);
			for (Map.Entry<String, String> entry : settings.entrySet()) {
				node.child("setting").attr("name", entry.getKey()).textChild("value", entry.getValue()).end();
			}
			node.end();
			serializer.flush();
			return sw.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if(sw != null)
				try { sw.close(); } catch (Throwable t) {}
		}
	}

	public String getElementName() { return "settings"; }

	public String getNamespace() { return "http://jabber.org/protocol/pubsub"; }
}
