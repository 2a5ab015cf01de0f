/*
 * Keeps attribute maps whose values are always a String or a Number. Every write, plain put
 * included, goes through setAttribute, which turns any other value into its String.valueOf text.
 * Static factories prefill the type and duration keys.
 */
package com.path.util;

import java.util.HashMap;

public final class AttrMap extends HashMap {
    public static final String DURATION = "duration";
    private static final String TYPE = "type";

    @Override
    public Object put(Object key, Object value) {
        // Routes map writes through the conversion; a key that is not a String throws
        // ClassCastException.
        return setAttribute((String) key, value);
    }

    public AttrMap(int cap) {
        super(cap);
        // Only the requested capacity is checked; entries added later are not counted.
        if(cap > 15) {
            throw new IllegalArgumentException("kinsight supports maximum 15 attributes");
        }
    }

    public static AttrMap ofTypeAndDuration(String type, int duration) {
        AttrMap attrs = new AttrMap(1);
        attrs.setAttribute(TYPE, type);
        attrs.setAttribute(DURATION, duration);
        return attrs;
    }

    public static AttrMap ofDuration(int duration) {
        AttrMap attrs = new AttrMap(1);
        attrs.setAttribute(DURATION, duration);
        return attrs;
    }

    public AttrMap setDuration(int duration) {
        setAttribute(DURATION, duration);
        return this;
    }

    public static AttrMap ofType(String type, int cap) {
        AttrMap attrs = new AttrMap(cap);
        attrs.setAttribute(TYPE, type);
        return attrs;
    }

    public Object setAttribute(String key, Object value) {
        // A null value is stored as the text "null", and a Boolean true as "true".
        if(!(value instanceof String) && !(value instanceof Number)) {
            value = String.valueOf(value);
        }
        return super.put(key, value);
    }
}
