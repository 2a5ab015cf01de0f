package com.path.base.util.json;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON mapping operations, with overloads for class targets and for generic types given by a
 * TypeReference.
 */
public interface IObjectMapper {

    <T>T readValue(String data, Class<T> klass);

    <T>T readValue(InputStream data, Class<T> klass);

    <T>T readValue(Reader reader, Class<T> klass);

    <T>T readValue(String data, TypeReference<T> ref);

    <T>T readValue(InputStream data, TypeReference<T> ref);

    <T>T readValue(Reader reader, TypeReference<T> ref);

    String writeValueAsString(Object data);

    void writeValue(OutputStream stream, Object data);

    <T>Object convertValue(Map<String, ?> data, Class<T> klass);

    /**
     * Writes the fields of object into json.
     */
    void flattenAndAddFields(Object object, JSONObject json);
}
