/*
 * Holds one message's sender, item id, extension and action types, metadata, payload list, a
 * three-state delayed flag and two unread counters. Android can write it to a Parcel and rebuild
 * it through CREATOR and the Parcel constructor, which must read the fields in the same order
 * writeToParcel writes them. getPathPayload picks one payload from the list by matching its
 * extension type against the message type. Messages are ordered by itemId.
 */
package com.path.messagebase.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.ActionType;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.payloads.PathPayload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class PathMessage implements Parcelable, Serializable, Comparable<Object> {
	
	String from;
	String itemId;
	
	ExtensionType type = null;
	
	ActionType actionType = null;
	
	
	
	MetadataPayload metadata;
	List<PathPayload> pathPayloads;
	
	// whether the message was delayed; null when unknown
	Boolean delayed = null;

	/**
	 * Both counters start at -1 and change only through their setters or when rebuilt from a
	 * parcel.
	 */
	int unreadCount = -1;
	int totalUnreadCount = -1;
	
	/**
	 * Recreate a Message from a Parcel
	 * 
	 *
	 * @param in  the place we read this message from
	 */
	public PathMessage(Parcel in) {
		// The read order must mirror writeToParcel exactly, because changing one without the other
		// shifts every later field.
		from = in.readString();
		type = (ExtensionType)in.readParcelable(ExtensionType.class.getClassLoader());
		actionType = (ActionType)in.readParcelable(ActionType.class.getClassLoader());
		itemId = in.readString();
		
		// read the metadata
		metadata = (MetadataPayload) in.readParcelable(MetadataPayload.class.getClassLoader());
		
		// read the extension payloads
		pathPayloads = new LinkedList<PathPayload>();
		// readList fills the LinkedList created above, so a rebuilt message holds its payloads in
		// a LinkedList.
		in.readList(pathPayloads, PathPayload.class.getClassLoader());
		
		// Byte 0 gives false and 1 gives true; any other byte, including the 2 that writeToParcel
		// writes for null, gives null.
		byte tmpDelayed = in.readByte();
		if (tmpDelayed == 0) {
			delayed = false;
		} else if (tmpDelayed == 1) {
			delayed = true;
		} else {
			delayed = null;
		}
		unreadCount = in.readInt();
		totalUnreadCount = in.readInt();
	}
	
	public PathMessage(String itemId, ExtensionType type, MetadataPayload p, List<PathPayload> pes) {
		this.itemId = itemId;
		this.metadata = p;
		// A null list becomes an empty one, so the add in the three-argument constructor and the
		// loop in getPathPayload have a list to work on.
		this.pathPayloads = pes == null ? new ArrayList<PathPayload>(1) : pes;
		this.type = type;
	}

	public int getTotalUnreadCount() {
		return this.totalUnreadCount;
	}
	
	public void setTotalUnreadCount(int numUnread) {
		this.totalUnreadCount = numUnread;
	}

	public int getUnreadCount() {
		return this.unreadCount;
	}
	
	public void setUnreadCount(int numUnread) {
		this.unreadCount = numUnread;
	}

	public PathMessage(String itemId, MetadataPayload p, PathPayload pe) {
		this(itemId,null, p, null);
		// Without a payload the type stays null; with one, the type is taken from that payload.
		if(pe!=null) {
			this.pathPayloads.add(pe);
			this.type = pe.getExtensionType();
		}
	}
	
	public PathMessage(MetadataPayload p, PathPayload pe){
		this(null,p,pe);
	}

	public PathMessage(MetadataPayload p, List<PathPayload> pes) {
		// Each message built this way gets a new random UUID string as its item id.
		this(UUID.randomUUID().toString(), null, p, pes);
	}
	
	public boolean isDelayed() {
		// A null flag counts as not delayed.
		return Boolean.TRUE.equals(delayed);
	}
	
	public Boolean getDelayed() {
		return delayed;
	}

	public void setDelayed(Boolean delayed) {
		this.delayed = delayed;
	}
	
	public MetadataPayload getMetadata() {
		return metadata;
	}
		
	/**
	 * The first payload whose type matches is taken whatever its version. A later match replaces
	 * it only if its version ordinal is no higher than its max known ordinal and higher than the
	 * current pick. For example, ordinals 0, 2, 1 with max 1 select 0, skip 2, then select 1.
	 * Returns null when nothing matches.
	 */
	public PathPayload getPathPayload() {
		PathPayload result = null;
		for(PathPayload p : pathPayloads) {
			// Types are compared by reference, not with equals.
			if(p.getExtensionType()!=getType() ) continue;
			if(result == null ||
					(p.getVersion().ordinal() <= p.getMaxKnownVersion().ordinal() &&
					 p.getVersion().ordinal() > result.getVersion().ordinal()))  {
				result = p;
			}
		}
		return result;
	}
	
	public List<PathPayload> getPathPayloads() {
		return pathPayloads;
	}
	
	public String getItemId() {
		return itemId;
	}
	
	public void setMetadata(MetadataPayload p) {
		metadata = p;
	}
	
	public void setPathPayload(PathPayload p) {
		// This replaces the whole list with a one-element list and does not change the message
		// type.
		pathPayloads = new ArrayList<PathPayload>(1);
		pathPayloads.add(p);
	}
	
	public String getFrom() {
		return from;
	}
	
	public void setFrom(String from) {
		this.from = from;
	}
	
	public ExtensionType getType() {
		return type;
	}

	public ActionType getActionType() {
		return this.actionType;
	}

	public void setActionType(ActionType t) {
		this.actionType = t;
	}
	
	public void setType(ExtensionType t) {
		this.type = t;
	}
	
	public int describeContents() {
		return 0;
	}
	
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[msg ");
		sb.append(itemId);
        if (metadata != null) {
            sb.append(metadata);
        }
		sb.append("]");

		sb.append(" - ");
		sb.append(actionType.toXML());
		sb.append(" | ");
		sb.append(type.toXML());
		sb.append(" - ");
		
		if(pathPayloads != null) {
			for(PathPayload i : pathPayloads) {
				sb.append("{");
				sb.append(i.toString());
				sb.append("}");
			}
		}
		return sb.toString();
	}

	/** Save the Message in a Parcel */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(from);
		out.writeParcelable(type, flags);
		out.writeParcelable(actionType, flags);
		out.writeString(itemId);
		out.writeParcelable(metadata, flags);
		out.writeList(pathPayloads);
		// A null flag is written as 2, so the Parcel constructor can read it back as null.
		if (delayed == null) {
			out.writeByte((byte) 2);
		} else if (delayed == true) {
			out.writeByte((byte) 1);
		} else {
			out.writeByte((byte) 0);
		}
		out.writeInt(unreadCount);
		out.writeInt(totalUnreadCount);
	}
	
	/**
	 * Android uses this to rebuild messages from a parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<PathMessage> CREATOR= new Parcelable.Creator<PathMessage>() {

		public PathMessage createFromParcel(Parcel in) {
			return new PathMessage(in);
		}

		public PathMessage[] newArray(int size) {
			return new PathMessage[size];
		}
	};

	@Override
	public int compareTo(Object o) {
		// Any object that is not a PathMessage compares as equal.
		if(o instanceof PathMessage == false) {
			// not comparable, treat as equal
			return 0;
		}
		// Other messages are ordered by the natural String order of their item ids.
		PathMessage m = (PathMessage) o;
		if(m == this) {
			return 0;
		}
		// compare by itemId
		return this.itemId.compareTo(m.itemId);
	}
}
