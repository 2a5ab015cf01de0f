/*
 * Holds an ambient moment's data. parse fills the fields from named JSON keys, validate checks the
 * fields that the subtype needs, and unparse writes most fields back. The people are kept two
 * ways: as a serializable list of ids, and as a transient list of User objects that getPeople
 * loads lazily through UserModel. setPeople keeps the two lists in step. validate turns any
 * RuntimeException thrown by its checks into a false result.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonUtils;
import com.path.base.util.ModelUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.util.json.JsonSerializable;
import com.path.common.util.guava.Lists;
import com.path.model.UserModel;
import com.path.server.path.response2.FeedPurchase;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import static com.path.common.util.guava.Preconditions.checkNotNull;

public class Ambient implements JsonSerializable, ValidateIncoming, Serializable {
	private static final long serialVersionUID = 2L;

	public int sheepTotalCount;

	public Moment.SubType subtype;
	public String url;
	public String destinationId;

	public FeedPurchase feedPurchase;
	public String feedPurchaseId;

	public List<PersonMetadata> peopleMetadata;
	/**
	 * This field is transient, so it is null after Java deserialization, and getPeople rebuilds it
	 * from peopleIds on its next call.
	 */
	private transient List<User> people;
	private List<String> peopleIds;

	public Ambient.Icon icon;

	public Location location;

	/**
	 * Users are loaded only when nothing is cached and there is at least one id. Otherwise an
	 * empty list is cached, so the result is never null. A cached list, even an empty one, keeps
	 * being returned until setPeople runs or parse sees "people".
	 */
	public List<User> getPeople() {
		if (people == null && peopleIds != null && peopleIds.size() > 0) {
			people = UserModel.getInstance().getByIds(peopleIds);
		}
		if (people == null) {
			people = new ArrayList<User>(0);
		}
		return people;
	}

	/**
	 * Ids are collected in the same order as the users. A null argument clears both lists, and the
	 * next getPeople then returns a new empty list.
	 */
	public void setPeople(List<User> people) {
		this.people = people;
		if (people == null) {
			this.peopleIds = null;
		} else {
			List<String> peopleIds = new ArrayList<>(people.size());
			for (User person : people) {
				peopleIds.add(person.getId());
			}
			this.peopleIds = peopleIds;
		}
	}

	@Override
	public boolean validate() {
		try {
			checkNotNull(subtype);
			// An unrecognized subtype string parses to unknown (see parse), so rejecting it here
			// drops moments whose type this code cannot handle.
			if (subtype == Moment.SubType.unknown) {
				// this is a new subtype and we shouldn't try to parse it
				throw new RuntimeException();
			}

			// A distance moment needs a destination id and a location that passes its own
			// validate.
			if (subtype == Moment.SubType.distance) {
				checkNotNull(destinationId);
				checkNotNull(location);
				if (!location.validate()) {
					throw new RuntimeException();
				}
			}

			if (subtype == Moment.SubType.friend
					|| subtype == Moment.SubType.friend_request
					|| subtype == Moment.SubType.follow) {
				checkNotNull(getPeople());
				// The people list is handed to ModelUtils.removeInvalid, and the return value is
				// not used.
				ModelUtils.removeInvalid(getPeople());
			}

			if (subtype == Moment.SubType.shop_purchase) {
				checkNotNull(feedPurchase);
				if (!feedPurchase.validate()) {
					throw new RuntimeException();
				}
			}

			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	@Override
	public boolean parse(Parser parser) throws IOException {
		switch (parser.getName()) {
			case "icon":
				icon = parser.getEnum(Ambient.Icon.driving);
				return true;
			case "subtype":
				subtype = parser.getEnum(Moment.SubType.unknown);
				return true;
			case "url":
				url = parser.getString();
				return true;
			case "destination_id":
				destinationId = parser.getString();
				return true;
			case "purchases":
				// Only the first purchase id is kept. An empty list leaves the previous
				// feedPurchaseId as it was.
				List<String> list = parser.readStringList();
				if (list.size() > 0) {
					feedPurchaseId = list.get(0);
				}
				return true;
			case "people":
				peopleMetadata = parser.readObjectList(PersonMetadata.class);
				// Clearing the cache makes the next getPeople rebuild it from peopleIds.
				people = null;
				return true;
			case "total_sheep":
				sheepTotalCount = parser.getInt();
				return true;
			default:
				return false;
		}
	}

	@Override
	public void unparse(Unparser unparser) throws IOException {
		// purchases is written as a one-element list, or as null when there is no id.
		// sheepTotalCount, feedPurchase and location are not written.
		unparser
				.writeField("icon", icon)
				.writeField("subtype", subtype)
				.writeField("url", url)
				.writeField("destination_id", destinationId)
				.writeField("purchases", feedPurchaseId != null ? Lists.newArrayList(new String[]{feedPurchaseId}) : null)
				.writeField("people", peopleMetadata)
		;
	}

	@Override
	public String toString() {
		return "TYPE=" + subtype;
	}


public enum Icon {
	driving,
	flying
}

	public String getDestinationId() {
		return destinationId;
	}

	public void setDestinationId(String destinationId) {
		this.destinationId = destinationId;
	}

	public List<PersonMetadata> getPeopleMetadata() {
		return peopleMetadata;
	}

	public void setPeopleMetadata(List<PersonMetadata> peopleMetadata) {
		this.peopleMetadata = peopleMetadata;
	}

	public void setIcon(String icon) {
		// An unrecognized string becomes driving, the same default that parse uses.
		this.icon = JsonUtils.enumOf(icon, Ambient.Icon.driving);
	}

	public void setSubtype(String subtype) {
		this.subtype = JsonUtils.enumOf(subtype, Moment.SubType.unknown);
	}

	public void setPurchaseId(List<String> purchaseId) {
		// Only the first element is used. An empty list changes nothing, and a null list throws
		// NullPointerException.
		if (purchaseId.size() > 0) {
			feedPurchaseId = purchaseId.get(0);
		}
	}
}
