/*
 * Carries a read notice for one item plus an optional receipt setting, written to XML as a read
 * element and copied through a Parcel as two strings. The setting is "1" or "0" when built from a
 * boolean, but setReadReceiptSetting accepts any string and toXML writes it unchanged. validate
 * accepts every instance, even one with no item id.
 */
package com.path.messagebase.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.ExtensionType;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class ReadPayload extends PathPayload implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String itemId;
	private String readReceiptSetting;
	
	public ReadPayload() {
		super(ExtensionType.READ);
	}
	
	public ReadPayload(String itemId,  boolean type) {
		super(ExtensionType.READ);
		this.itemId = itemId;
		// true maps to "1" and false to "0"; the no-argument constructor leaves the setting null,
		// so no rcpt attribute is written for it.
		this.readReceiptSetting = type ? "1" : "0";
	}
	
	@Override
	public void toXML(XmlSerializer xmlSerializer) throws IOException {
		xmlSerializer.startTag(null, "read");
		// itemID is optional in the output; rcpt is written whenever it has a value.
		if(itemId != null)
		xmlSerializer.attribute(null, "itemID" , itemId);
		if(readReceiptSetting != null)
		xmlSerializer.attribute(null, "rcpt" , readReceiptSetting);
		xmlSerializer.endTag(null, "read");
	}
	
	@Override
	public void parseParentAttributes(Map<String, String> attributes) {
		
	}

	@Override
	public void addAttributesToParent(XmlSerializer s) {
		
	}


	public String getItemId() {
		return itemId;
	}
	
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setReadReceiptSetting(String readReceiptSetting) {
		this.readReceiptSetting = readReceiptSetting;
	}

	@Override
	public Version getMaxKnownVersion() {
		return Version.V1;
	}
	
	@Override
	public boolean validate() {
		return true;
	}
	
	@Override
	protected void onReadFromParcel(Parcel in) {
		itemId = in.readString();
		// Read order matches onWriteToParcel, item id first and then the setting; a null string
		// written by writeString reads back as null.
		readReceiptSetting = in.readString();
	}

	@Override
	protected void onWriteToParcel(Parcel out) {
		out.writeString(itemId);
		out.writeString(readReceiptSetting);
	}

	public static final Parcelable.Creator<ReadPayload> CREATOR = PathPayload.creatorCreator(ReadPayload.class);
}
