/*
 * Builds a PublishElement from a parsed publish element, logging the element name and namespace.
 * Of the embedded children only SentItem instances are kept. When several appear the last one is
 * stored, and with none the item stays null.
 */
package com.path.messaging.pubsub;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;

import com.path.common.util.Logger;

public class PublishProvider extends EmbeddedExtensionProvider {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected ExtensionElement createReturnExtension(String currentElement, String currentNamespace, Map attributeMap, List content){
		Logger.log(currentElement);
		Logger.log(currentNamespace);
		PublishElement publish = new PublishElement();
		if (content != null) {
			Iterator<ExtensionElement> itr = (Iterator<ExtensionElement>)content.iterator();
			while (itr.hasNext()) {
				ExtensionElement el = itr.next();
				if (el instanceof SentItem) {
					publish.setItem((SentItem)el);
				}
			}
		}
        return publish;
	}
	
}
