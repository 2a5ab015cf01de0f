/*
 * Marks a message as premium with a payload that carries no data: toXML writes one empty element,
 * the parcel form writes and reads nothing, and validate accepts every instance.
 */
package com.path.messagebase.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.helpers.XMLBuilderNode;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class PremiumPayload extends PathPayload {
	public PremiumPayload() {
		super(ExtensionType.PREMIUM);
	}

	@Override
	public void parseParentAttributes(Map<String, String> attributes) {
	}

	@Override
	public void addAttributesToParent(XmlSerializer s) {
	}

	@Override
	public void toXML(XmlSerializer xs) throws IOException {
		// The element is opened and closed at once, with no attributes or text.
		new XMLBuilderNode(xs, ExtensionType.PREMIUM.toXML()).end();
	}

	@Override
	protected void onReadFromParcel(Parcel in) {
	}

	@Override
	protected void onWriteToParcel(Parcel out) {
	}

	@Override
	public Version getMaxKnownVersion() {
		return Version.V1;
	}

	@Override
	public String toString() {
		return "premium";
	}

	@Override
	public boolean validate() {
		return true;
	}
	
	public static final Parcelable.Creator<PremiumPayload> CREATOR = PathPayload.creatorCreator(PremiumPayload.class);
}
