/*
 * Builds a SubscriptionsElement from a parsed subscriptions element, taking node and last_call
 * from its attributes and the embedded children as its items.
 */
package com.path.messaging.pubsub;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;

public class SubscriptionsProvider extends EmbeddedExtensionProvider {
	@SuppressWarnings("rawtypes")
	protected ExtensionElement createReturnExtension(String currentElement, String currentNamespace, Map attributeMap, List content) {
		return buildSubscriptions(currentElement, currentNamespace, (Map<String, String>)attributeMap, (List<? extends ExtensionElement>)content);
	}
	
	protected SubscriptionsElement buildSubscriptions(String currentElement, String currentNamespace, Map<String, String> attributeMap, List<? extends ExtensionElement> content) {
		// The children list is cast without a per-element check and is stored as the same list, so
		// it is expected to hold only ExtendedSubscription objects from SubscriptionProvider.
		return new SubscriptionsElement(attributeMap.get("node"), (List<ExtendedSubscription>)content, attributeMap.get("last_call"));
	}
}
