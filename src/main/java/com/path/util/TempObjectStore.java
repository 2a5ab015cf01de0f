/*
 * Keeps objects in a static map under random UUID keys so they can be passed around by id and
 * taken back once. Retrieval removes the entry and unwraps a SoftReference if one was stored.
 */
package com.path.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TempObjectStore {

	private static Map<String, Object> objects = new HashMap<>();
	
	private static String randomId() {
		return UUID.randomUUID().toString();
	}

	public synchronized static <E> String store(E object) {
		// Nothing is stored for null, and the caller gets a null id.
		if(object == null) {
			return null;
		}
		String id = randomId();
		objects.put(id, object);
		return id;
	}

	public synchronized static <E> E retrieve(String id) {
		// Removing instead of reading makes each id usable once; a second retrieve, an unknown id
		// or a cleared reference gives null.
		Object object = objects.remove(id);
        if(object == null) {
            return null;
        }
        if(object instanceof SoftReference) {
            return (E)((SoftReference)object).get();
        }
        return (E)object;
	}
	
}
