/*
 * Serializes a ReverseGeocodeResponse to a JSON object with at most one key. serialize casts and
 * delegates to serializeFields, which reads the geoData field directly and writes it through the
 * codec when it is not null.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.ReverseGeocodeResponse;

public class ReverseGeocodeResponseSerializer extends StdSerializer{

  @Override
  public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
    // Precondition: o must be a ReverseGeocodeResponse; any other type throws ClassCastException.
    serializeFields((ReverseGeocodeResponse) o, jsonGenerator, serializerProvider);
  }

  protected ReverseGeocodeResponseSerializer(Class<ReverseGeocodeResponse> t) {
    super(t);
  }

  public ReverseGeocodeResponseSerializer() {
    super(ReverseGeocodeResponse.class);
  }

  protected ReverseGeocodeResponseSerializer(JavaType javaType) {
    super(javaType);
  }

  protected ReverseGeocodeResponseSerializer(Class<ReverseGeocodeResponse> t, boolean b) {
    super(t, b);
  }

  public void serializeFields(ReverseGeocodeResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
    jgen.writeStartObject();
    if(value.geoData != null) {
      // The key is "geo_data" rather than the field name geoData; with geoData null the output is
      // {}.
      jgen.writeFieldName("geo_data");
      jgen.writeObject(value.geoData);
    }
    jgen.writeEndObject();
  }

}
