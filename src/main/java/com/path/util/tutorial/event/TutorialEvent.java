/*
 * Describes something that happened in the app, or a pattern for one, as a type plus a map of
 * named properties. verify compares a pattern with an actual event. They match when both have the
 * same type and the same property map, compared with equals. Any exception during the comparison
 * counts as no match.
 */
package com.path.util.tutorial.event;

import java.util.HashMap;
import java.util.Map;

public class TutorialEvent {

	public static enum Type {
		Click,
		ActivityResume,
		ActivityEnd,
		NextStep,
		PostMoment,
		FeedRefresh,
		InitializedCamera,
		InitializePhotoPreview,
		GloReady,
	}

	public static final String PROP_EVENT_TYPE = "type";
	public static final String PROP_ACTIVITY_NAME = "activity_name";

	public static final String PROP_VIEW_PATH = "view_path";
	public static final Object PROP_VIEW_ID = "view_id";
	public static final String PROP_METHOD_NAME = "method_name";

	TutorialEvent.Type type;
	Map<String, Object> properties;

	/**
	 * Leaves type and properties null; property counting treats a null map as empty.
	 */
	public TutorialEvent() { }

	public TutorialEvent(Type type) {
		this.type = type;
		this.properties = new HashMap<String, Object>();
	}

	/**
	 * @param properties pass property key in string and value in object (ie. properties.put(key, val)  => pass as key, val)
	 */
	public TutorialEvent(Type type, Object... properties) {
		this.type = type;
		// Arguments are read as key/value pairs. The loop starts at 1 and steps by 2, so a
		// trailing unpaired key is dropped: (Click, "view_id", 5, "x") stores only view_id=5. A
		// non-String key throws ClassCastException, and a repeated key keeps its last value.
		this.properties = new HashMap<String, Object>(properties.length / 2);
		for (int i = 1 ; i < properties.length; i += 2) {
			this.properties.put((String) properties[i-1], properties[i]);
		}
	}

	/**
	 * Swallows every Throwable, so a null other or a null property value gives false instead of an
	 * exception.
	 */
	public boolean verify(TutorialEvent other) {
		boolean result;
		try {
			result = _verify(other);
		} catch(Throwable t) {
			result = false;
		}
		return result;
	}

	private int getPropertyCount() {
		return properties == null ? 0 : properties.size();
	}

	private boolean _verify(TutorialEvent other) {
		if (type != other.type) return false;
		// Equal sizes plus a matching value for every key of this map means the two maps hold the
		// same keys and values.
		if (getPropertyCount() != other.getPropertyCount()) return false;
		if (getPropertyCount() == 0) return true;

		for(String key : properties.keySet()) {
			Object p1 = properties.get(key);
			Object p2 = other.properties.get(key);
			// Values must be equal by equals, so Integer 5 does not match Long 5; a key missing
			// from other yields null and fails.
			if (!p1.equals(p2)) return false;
		}

		return true;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, Object> properties) {
		this.properties = properties;
	}

	@Override
	public String toString() {
		// A null type prints as "null_type"; with properties, each entry is appended as {key :
		// value} after " => [".
		if (properties == null || properties.size() == 0) {
			return type == null ? "null_type" : type.toString();
		}

		StringBuilder builder = new StringBuilder(type == null ? "null_type" : type.toString());
		builder.append(" => [");
		for (Map.Entry<String, Object> entry : properties.entrySet()) {
			builder.append("{");
			builder.append(entry.getKey());
			builder.append(" : ");
			builder.append(entry.getValue());
			builder.append("}");
		}

		return builder.toString();
	}
}
