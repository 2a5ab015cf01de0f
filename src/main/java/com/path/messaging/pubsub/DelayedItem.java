/*
 * Payload item that also records whether it was marked delayed, read from the "delayed" entry of
 * the attribute map that ItemProvider passes in.
 */
package com.path.messaging.pubsub;

import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smackx.pubsub.PayloadItem;

public class DelayedItem extends PayloadItem<ExtensionElement> {
	private Boolean delayed;
	public DelayedItem(String id, String node, Map<String,String> itemAttrs, ExtensionElement item) {
		super(id, node, item);
		String delayedStr = null;
		delayedStr = itemAttrs.get("delayed");
		delayed = false;
		// Only the first character counts: "true" or "Yes" gives true, "0" gives false and "12"
		// gives true. Other text such as "false" leaves false, and a missing or empty value gives
		// null.
		if (delayedStr != null && delayedStr.length() > 0) {
			char firstChar = Character.toLowerCase(delayedStr.charAt(0));
			if (firstChar == 't' || firstChar == 'y') {
				delayed = true;
			} else if (Character.isDigit((firstChar))) {
				delayed = firstChar != '0';
			}
		} else {
			delayed = null;
		}
	}
	
	public Boolean getDelayed() {
		return delayed;
	}
}
