/*
 * Walks an android JsonReader and hands each field of a JSON object to a JsonSerializable's parse
 * callback. Before each callback, readObject sets currentName and either currentValue (the text of
 * a string or number) or lastBoolean. The getters read that shared state, so they only describe
 * the field just announced while parse is running. For a nested object or array, parse should
 * consume the value itself with the read methods and return true, or readObject skips the value.
 * The other read methods build Lists and HashMaps of strings, ints, enums, objects, or untyped
 * values.
 */
package com.path.base.util.json;

import android.util.JsonReader;
import android.util.JsonToken;

import com.path.common.util.guava.Lists;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Parser {
    private JsonReader reader;
    private String currentName;
    /**
     * Not cleared between fields, so on a boolean or nested field it still holds the previous
     * scalar's text.
     */
    private String currentValue;
    /**
     * Only updated for boolean fields, so it keeps its old value across other fields.
     */
    private boolean lastBoolean;

    Parser(JsonReader reader) {
        this.reader = reader;
    }

    public String getName() {
        return currentName;
    }

    /**
     * Tries an int parse first, then a double truncated toward zero, and otherwise gives 0. "3.9"
     * gives 3, "1e3" gives 1000, "abc" or null gives 0. "3000000000" gives Integer.MAX_VALUE,
     * 2147483647, because the double-to-int cast saturates.
     */
    public int getInt() {
        int i;
        try {
            i = Integer.parseInt(currentValue);
        } catch (NumberFormatException e) {
            try {
                i = (int) Double.parseDouble(currentValue);
            } catch (Exception e2) {
                i = 0;
            }
        }
        return i;
    }

    /**
     * Works the same way at long width, so "12.7" gives 12 and unparsable or null text gives 0.
     */
    public long getLong() {
        long j;
        try {
            j = Long.parseLong(currentValue);
        } catch (NumberFormatException e) {
            try {
                j = (long) Double.parseDouble(currentValue);
            } catch (Exception e2) {
                j = 0;
            }
        }
        return j;
    }

    public String getString() {
        return currentValue;
    }
    public boolean getBoolean() {
        return lastBoolean;
    }

    /**
     * Unparsable or null text gives 0.0 instead of throwing.
     */
    public double getDouble() {
        try {
            return Double.parseDouble(currentValue);
        } catch (Exception e) {
            return 0.0d;
        }
    }

    public float getFloat() {
        return (float) getDouble();
    }
    
    /**
     * Falls back to defaultVal when the current text names no constant.
     */
    public <T extends Enum> T getEnum(T defaultVal) {
        return JsonUtils.enumOf(currentValue, defaultVal);
    }

    /**
     * Returns null when the current text names no constant.
     */
    public <T extends Enum<T>> T getEnum(Class<T> fullyQualifiedType) {
        return JsonUtils.enumValue(currentValue, fullyQualifiedType);
    }

    /**
     * The instance is built with the no-arg constructor before any token is read. A construction
     * failure is wrapped in an IOException and then rethrown unchecked. A null or scalar value in
     * place of an object is consumed, and the new instance comes back with nothing parsed.
     */
    public <M extends JsonSerializable> M readObject(Class<M> clazz) {
        try {
            final M instance;
            try {
                instance = clazz.newInstance();
            } catch (Throwable t) {
                throw new IOException(t);
            }
            JsonToken peek = this.reader.peek();
            if (peek == JsonToken.BEGIN_OBJECT) {
                this.reader.beginObject();
                while (this.reader.hasNext()) {
                    // The name is stored before the value is peeked, so parse can branch on
                    // getName.
                    this.currentName = this.reader.nextName();
                    switch (this.reader.peek()) {
                        case BOOLEAN:
                            // The value is already consumed here, so parse's return value is
                            // ignored.
                            this.lastBoolean = this.reader.nextBoolean();
                            instance.parse(this);
                            break;
                        case STRING:
                        case NUMBER:
                            // Numbers are kept as text, so getInt, getLong and getDouble each
                            // parse them at their own width and a long keeps full precision.
                            this.currentValue = this.reader.nextString();
                            instance.parse(this);
                            break;
                        case BEGIN_OBJECT:
                        case BEGIN_ARRAY:
                            // parse must return true only after it has consumed the whole nested
                            // value. Returning false makes readObject skip the value, and
                            // returning true without consuming it leaves the reader out of step.
                            if (!instance.parse(this)) {
                                this.reader.skipValue();
                            }
                            break;
                        // JSON nulls never reach parse, so those fields keep their constructor
                        // defaults.
                        case NULL:
                            this.reader.nextNull();
                            break;
                        default:
                            // An end token cannot follow a field name.
                            throw new IllegalStateException();
                    }
                }
                this.reader.endObject();
            } else if (peek == JsonToken.NULL) {
                this.reader.nextNull();
            } else if (peek == JsonToken.STRING || peek == JsonToken.NUMBER || peek == JsonToken.BOOLEAN) {
                this.reader.skipValue();
            }
            return instance;
        } catch (Throwable t) {
            // Lets the reader's IOExceptions escape without a throws clause.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Expects an array. Each element goes through readObject, so a null element becomes an empty
     * instance, not a null entry.
     */
    public <M extends JsonSerializable> List<M> readObjectList(Class<M> clazz) {
        try {
            List<M> result = Lists.newArrayList();
            this.reader.beginArray();
            while (this.reader.hasNext()) {
                result.add(readObject(clazz));
            }
            this.reader.endArray();
            return result;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    public List<String> readStringList() throws IOException {
        List<String> result = Lists.newArrayList();
        this.reader.beginArray();
        while (this.reader.hasNext()) {
            // The android reader also returns number tokens as their text here.
            result.add(this.reader.nextString());
        }
        this.reader.endArray();
        return result;
    }

    public List<Integer> readIntegerList() throws IOException {
        List<Integer> result = Lists.newArrayList();
        this.reader.beginArray();
        while (this.reader.hasNext()) {
            result.add(this.reader.nextInt());
        }
        this.reader.endArray();
        return result;
    }

    public <M extends Enum<M>> List<M> readEnumList(Class<M> en) throws IOException {
        List<M> result = Lists.newArrayList();
        this.reader.beginArray();
        while (this.reader.hasNext()) {
            // An unknown name becomes a null entry, so the list length always matches the array
            // length.
            result.add(JsonUtils.enumValue(this.reader.nextString(), en));
        }
        this.reader.endArray();
        return result;
    }

    public <M extends JsonSerializable> Map<String, M> readObjectMap(Class<M> clazz) throws IOException {
        Map<String, M> result = new HashMap<String, M>();
        this.reader.beginObject();
        while (this.reader.hasNext()) {
            // If a name appears twice, the later value replaces the earlier one in the HashMap.
            result.put(this.reader.nextName(), readObject(clazz));
        }
        this.reader.endObject();
        return result;
    }

    public Map<String, String> readStringMap() throws IOException {
        Map<String, String> result = new HashMap<String, String>();
        this.reader.beginObject();
        while (this.reader.hasNext()) {
            result.put(this.reader.nextName(), this.reader.nextString());
        }
        this.reader.endObject();
        return result;
    }

    public Map<String, Integer> readIntegerMap() throws IOException {
        Map<String, Integer> result = new HashMap<String, Integer>();
        this.reader.beginObject();
        while (this.reader.hasNext()) {
            result.put(this.reader.nextName(), this.reader.nextInt());
        }
        this.reader.endObject();
        return result;
    }

    public Map<String, Map<String, String>> readStringMapMap() throws IOException {
        Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>();
        this.reader.beginObject();
        while (this.reader.hasNext()) {
            // Each value must itself be an object of string values.
            result.put(this.reader.nextName(), readStringMap());
        }
        this.reader.endObject();
        return result;
    }

    public Map<String, List<String>> readStringListMap() throws IOException {
        Map<String, List<String>> result = new HashMap<String, List<String>>();
        this.reader.beginObject();
        while (this.reader.hasNext()) {
            result.put(this.reader.nextName(), readStringList());
        }
        this.reader.endObject();
        return result;
    }

    public <M extends JsonSerializable> Map<String, List<M>> readObjectListMap(Class<M> clazz) throws IOException {
        Map<String, List<M>> result = new HashMap<String, List<M>>();
        this.reader.beginObject();
        while (this.reader.hasNext()) {
            result.put(this.reader.nextName(), readObjectList(clazz));
        }
        this.reader.endObject();
        return result;
    }

    /**
     * Untyped object reader used by JsonUtils.fromJson for Map targets. It recurses through
     * readValue.
     */
    Map readMap() {
        try {
            Map<String, Object> result = new HashMap<String, Object>();
            this.reader.beginObject();
            while (this.reader.hasNext()) {
                result.put(this.reader.nextName(), readValue());
            }
            this.reader.endObject();
            return result;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    List readList() {
        try {
            List<Object> result = Lists.newArrayList();
            this.reader.beginArray();
            while (this.reader.hasNext()) {
                result.add(readValue());
            }
            this.reader.endArray();
            return result;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Maps each token to a plain Java value. Every number becomes a Double, so 42 reads as 42.0,
     * and 9007199254740993 becomes 9007199254740992 because a double has only 53 bits of
     * precision.
     */
    Object readValue() throws IOException {
        switch (this.reader.peek()) {
            case BOOLEAN:
                return Boolean.valueOf(this.reader.nextBoolean());
            case STRING:
                return this.reader.nextString();
            case NUMBER:
                return Double.valueOf(this.reader.nextDouble());
            case BEGIN_OBJECT:
                return readMap();
            case BEGIN_ARRAY:
                return readList();
            case NULL:
                this.reader.nextNull();
                return null;
            default:
                return null;
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
