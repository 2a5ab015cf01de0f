/*
 * Writes Java values into an android JsonWriter, recursing through object arrays, maps, iterables
 * and JsonSerializable objects. A serializable object's unparse calls writeField on this same
 * Unparser for each member, so nested output goes to the open object.
 */
package com.path.base.util.json;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.Map;

public class Unparser {
    private JsonWriter writer;

    Unparser(JsonWriter writer) {
        this.writer = writer;
    }

    /**
     * A null value drops the whole field, name included, so a null member and an absent member
     * look the same in the output. Returns this so calls can be chained.
     */
    public Unparser writeField(String name, Object value) throws IOException {
        if (value != null) {
            if (name != null) {
                this.writer.name(name);
            }
            writeValue(value);
        }
        return this;
    }

    /**
     * Unlike writeField, this writes an explicit JSON null, which happens for null elements inside
     * arrays, maps and iterables.
     */
    private void writeValue(Object value) throws IOException {
        if (value == null) {
            this.writer.nullValue();
        } else if (value.getClass().isArray()) {
            Object[] values = (Object[]) value;
            this.writer.beginArray();
            for (Object val : values) {
                writeValue(val);
            }
            this.writer.endArray();
        } else if (value instanceof JsonSerializable) {
            this.writer.beginObject();
            ((JsonSerializable) value).unparse(this);
            this.writer.endObject();
        } else if (value instanceof Map) {
            Map<?, ?> values = (Map<?, ?>) value;
            this.writer.beginObject();
            for (Object key : values.keySet()) {
                // Keys are written with toString, so non-string keys become their text form.
                this.writer.name(key.toString());
                writeValue(values.get(key));
            }
            this.writer.endObject();
        } else if (value instanceof Iterable) {
            Iterable<?> values = (Iterable<?>) value;
            this.writer.beginArray();
            for (Object v : values) {
                writeValue(v);
            }
            this.writer.endArray();
        } else if (value instanceof Long) {
            this.writer.value(((Long) value).longValue());
        } else if (value instanceof Integer) {
            this.writer.value(((Integer) value).intValue());
        } else if (value instanceof Double) {
            this.writer.value(((Double) value).doubleValue());
        } else if (value instanceof Number) {
            this.writer.value((Number) value);
        } else if (value instanceof Boolean) {
            this.writer.value(((Boolean) value).booleanValue());
        } else if (value instanceof CharSequence) {
            this.writer.value(value.toString());
        } else {
            this.writer.value(value.toString());
        }
    }
}
