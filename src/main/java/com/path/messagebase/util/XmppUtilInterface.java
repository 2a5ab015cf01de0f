/*
 * Returns the text before the first '@', or the whole string.
 */
package com.path.messagebase.util;

public class XmppUtilInterface {
	
	public static String jidToBareJid(String jid) {
		int idx = jid.indexOf('@');
		if(idx > -1) {
			jid = jid.substring(0, idx);
		}
		
		return jid;
	}
	
}
