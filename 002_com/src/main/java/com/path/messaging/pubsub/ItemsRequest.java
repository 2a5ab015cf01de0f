package com.path.messaging.pubsub;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smackx.pubsub.GetItemsRequest;

public class ItemsRequest extends GetItemsRequest {
	private String before;
	private String since;
    @Override
	public CharSequence a() {
        // This delegates to b(), so both methods give the same XML.
        return this.b();
    }
    
    public ItemsRequest(String subid, int maxItems, String before, String since) {
    	super(subid, maxItems);
    	this.before = before;
    	this.since = since;
    }
    
    @Override
	public XmlStringBuilder b() {
        XmlStringBuilder element = new XmlStringBuilder();
        element.a(getElementName());
        element.c("node", h());
        String subId = c();
        if (subId != null) {
            element.d("subid", subId);
        }
        // before and since are optional and are left out when null. max_items is always written.
        if (before != null) {
        	element.d("before", before);
        }
        if (since != null) {
        	element.d("since", since);
        }
        element.a("max_items", d());
        element.b();
        
        return element;
    }
}
