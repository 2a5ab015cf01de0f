/*
 * Converts between JSON text and objects, with helpers for enums and org.json objects. toJson runs
 * an Unparser over a JsonWriter that writes into a string buffer. The fromJson overloads turn a
 * string or a UTF-8 stream into a Reader and then choose a Parser method from the target class.
 * The enum helpers resolve constants by index or by name and fall back to null or a default value
 * instead of throwing. The JSONObject helpers put values, list keys, and merge a serialized
 * JsonSerializable into an existing object.
 */
package com.path.base.util.json;

import android.util.JsonReader;
import android.util.JsonWriter;

import com.path.common.util.FileUtils2;
import com.path.common.util.bugs.ErrorReporting;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    public static String toJson(Object object) {
        JsonWriter jsonWriter = null;
        try {
            StringWriter buffer = new StringWriter();
            try {
                jsonWriter = new JsonWriter(new BufferedWriter(buffer));
                // A null field name writes a bare top-level value. A null object writes nothing,
                // so the result is an empty string.
                new Unparser(jsonWriter).writeField(null, object);
                jsonWriter.flush();
                return buffer.toString();
            } catch (IOException e) {
                // Wraps the checked IOException so that callers of toJson need no throws clause.
                throw new RuntimeException("generating json failed", e);
            }
        } finally {
            FileUtils2.closeQuietly(jsonWriter);
        }
    }

    public static <T> T fromJson(String string, Object parseTo) {
        StringReader stringReader = new StringReader(string);
        try {
            return fromJson((Reader) stringReader, parseTo);
        } finally {
            stringReader.close();
        }
    }

    public static <T> T fromJson(InputStream inputStream, Object parseTo) {
        try {
            BufferedReader bufferedReader = null;
            try {
                // Decodes the bytes as UTF-8 through an 8192-char buffer.
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8192);
                return fromJson((Reader) bufferedReader, parseTo);
            } finally {
                // Runs whether parsing succeeds or fails, so both the caller's stream and the
                // wrapping reader get closed.
                FileUtils2.closeQuietly(inputStream);
                FileUtils2.closeQuietly(bufferedReader);
            }
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged, checked or not, so its type is kept
            // instead of being wrapped.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Only a Class target is handled. For an array class, the component type picks the parser. For
     * example, Foo[].class with Foo a JsonSerializable gives readObjectList, which returns a List
     * of Foo rather than an array.
     */
    public static <T> T fromJson(Reader reader, Object parseTo) {
        if (parseTo == null) {
            return null;
        }
        if (parseTo instanceof Class) {
            Class clazz;
            Class clazz2 = (Class) parseTo;
            boolean isArray = clazz2.isArray();
            if (isArray) {
                clazz = clazz2.getComponentType();
            } else {
                clazz = clazz2;
            }
            Parser parser = new Parser(new JsonReader(reader));
            if (JsonSerializable.class.isAssignableFrom(clazz)) {
                if (isArray) {
                    return (T) parser.readObjectList(clazz);
                }
                return (T) parser.readObject(clazz);
            } else if (Map.class.isAssignableFrom(clazz)) {
                return (T) parser.readMap();
            } else {
                // Arrays of non-serializable types and Iterable targets get an untyped List. Any
                // other class is reported and yields null.
                if (isArray || Iterable.class.isAssignableFrom(clazz)) {
                    return (T) parser.readList();
                }
                ErrorReporting.report(new IOException("unhandled json class : " + clazz.getName()));
                return null;
            }
        } else {
            // A target that is not a Class is reported, not thrown, and gives null.
            ErrorReporting.report(new IOException("unhandled json object : " + String.valueOf(parseTo.getClass())));
            return null;
        }
    }
    
    /**
     * An out-of-range index, including a negative one, ends in the catch and returns null. With a
     * 3-constant enum, index 3 gives null.
     */
    public static <T extends Enum<T>> T enumAt(int index, Class<T> enumType) {
        try {
            return enumType.getEnumConstants()[index];
        } catch (Throwable t) {
            return null;
        }
    }
    
    /**
     * The enum type comes from defaultVal's runtime class, so defaultVal must not be null.
     */
    public static <T extends Enum> T enumOf(String s, T defaultVal) {
        return (T)enumValueOrDefault(s, (Class) defaultVal.getClass(), defaultVal);
    }

    public static <T extends Enum<T>> T enumValue(String s, Class<T> enumType) {
        return enumValueOrDefault(s, enumType, null);
    }

    /**
     * Matching is by exact constant name. A null, unknown or differently cased name returns
     * defaultVal.
     */
    public static <T extends Enum<T>> T enumValueOrDefault(String s, Class<T> enumType, T defaultVal) {
        try {
            return Enum.valueOf(enumType, s);
        } catch (Throwable t) {
        }
        return defaultVal;
    }

    /**
     * Returns false instead of throwing when org.json rejects the key or the value.
     */
    public static boolean putSafely(JSONObject json, String key, Object val) {
        try {
            json.put(key, val);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Returns null, not an empty array, for an object with no keys. Key order follows the object's
     * key iterator.
     */
    public static String[] keysOf(JSONObject obj) {
        int i = 0;
        int count = obj.length();
        if (count == 0) {
            return null;
        }
        Iterator<String> iterator = obj.keys();
        String[] result = new String[count];
        while (iterator.hasNext()) {
            result[i] = iterator.next();
            i++;
        }
        return result;
    }

    /**
     * Serializes to text and parses that text back, so the merge can walk a plain JSONObject.
     */
    public static void mergeSerializable(JSONObject parseInto, JsonSerializable serializable) throws JSONException {
        mergeInto(parseInto, new JSONObject(toJson(serializable)));
    }

    /**
     * Nested objects are flattened. Their keys go straight into the top level of into, not under
     * the parent key, so {"a":{"b":1}} adds b=1 and no "a". A later key with the same name
     * overwrites an earlier one.
     */
    private static void mergeInto(JSONObject into, JSONObject toMerge) throws JSONException {
        Iterator<String> iterator = toMerge.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = toMerge.opt(key);
            if (value != null) {
                if (value instanceof JSONObject) {
                    mergeInto(into, (JSONObject) value);
                } else {
                    into.putOpt(key, value);
                }
            }
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
