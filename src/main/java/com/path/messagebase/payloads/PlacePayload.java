/*
 * Holds a place reference (an id, an optional title and optional coordinates) and moves it between
 * XML and an Android Parcel. toXML always writes the id attribute, as an empty string when null,
 * and adds coordinates only when both are set. validate accepts any payload with a non-null id.
 * The parcel form writes a missing coordinate as 0 and reads 0 back as absent, so a coordinate of
 * exactly 0 comes back as null after a round trip.
 */
package com.path.messagebase.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.helpers.XMLBuilderNode;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class PlacePayload extends PathPayload {

	private String placeId;
	private Float lat;
	private Float lng;
	private String title;
	
	public PlacePayload() {
		super(ExtensionType.PLACE);
	}

	public PlacePayload(String placeId) {
		this();
		this.placeId = placeId;
	}
	
	public PlacePayload(String placeId, String title, Float lat, Float lng) {
		this(placeId);
		this.lat = lat;
		this.lng = lng;
		this.title = title;
	}
	
	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public Float getLat() {
		return lat;
	}

	public void setLat(Float lat) {
		this.lat = lat;
	}

	public Float getLng() {
		return lng;
	}

	public void setLng(Float lng) {
		this.lng = lng;
	}

	public String getPlaceId() {
		return placeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void toXML(XmlSerializer xs) throws IOException {
		// placeID is written even when unset, so the element always carries the attribute;
		// validate is the step that rejects a null id.
		XMLBuilderNode node = new XMLBuilderNode(xs, ExtensionType.PLACE.toXML())
				.attr("placeID", (placeId == null ? "" : placeId));
				
				
		// Latitude and longitude go out only as a pair, matching hasLatLng; if just one is set,
		// neither is written.
		if(lat != null && lng != null) {
			node.attr("latitude", lat.floatValue()).attr("longitude", lng.floatValue());
		}
		
		if(title != null) node.attr("title", title);
		
		node.end();
	}

	@Override
	public boolean validate() {
		return placeId != null;
	}

	@Override
	public void parseParentAttributes(Map<String, String> attributes) {
		
	}

	@Override
	public void addAttributesToParent(XmlSerializer s) {
		
	}

	@Override
	public Version getMaxKnownVersion() {
		return Version.V1;
	}

	public boolean hasLatLng() {
		return lat != null && lng != null;
	}
	
	@Override
	protected void onReadFromParcel(Parcel in) {
		placeId = in.readString();
		float lat = in.readFloat();
		float lng = in.readFloat();
		// 0 is the value onWriteToParcel uses for null, and each axis is checked on its own; e.g.
		// lat 0 and lng 12.5 read back as lat null and lng 12.5.
		if(lat != 0) {
			this.lat = lat;
		}
		if(lng != 0) {
			this.lng = lng;
		}
		title = in.readString();
	}

	@Override
	protected void onWriteToParcel(Parcel out) {
		out.writeString(placeId);
		out.writeFloat(lat == null ? 0 : lat.floatValue());
		out.writeFloat(lng == null ? 0 : lng.floatValue());
		out.writeString(title);
	}

	public static final Parcelable.Creator<PlacePayload> CREATOR = PathPayload.creatorCreator(PlacePayload.class);
}
