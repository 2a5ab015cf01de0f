/*
 * Writes a Weather as one JSON object with the same three keys WeatherDeserializer reads, leaving
 * out any key whose getter returns null. The temperatures go through writeObject rather than
 * writeNumber, because their getters return objects that can be null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Weather;

import java.io.IOException;

public class WeatherSerializer extends StdSerializer<Weather> {

    protected WeatherSerializer(Class<Weather> t) {
		super(t);
	}
    public WeatherSerializer() {
		super(Weather.class);
	}
    protected WeatherSerializer(JavaType type) {
		super(type);
	}
    protected WeatherSerializer(Class<?> t, boolean dummy) {
		super(t, dummy);
	}
    
    @Override
	public void serialize(Weather  tmp, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException,
				JsonGenerationException {
				jsonGenerator.writeStartObject();
				if(tmp.getConditionKey() != null) {
					jsonGenerator.writeFieldName("condition_localization_key");
					jsonGenerator.writeString(tmp.getConditionKey());
				}
				// A temperature of 0 is still written; only null omits the key, and on reading the
				// deserializer then never calls the matching setter.
				if(tmp.getTemperatureF() != null) {
					jsonGenerator.writeFieldName("temperature_f");
					jsonGenerator.writeObject(tmp.getTemperatureF());
				}
				if(tmp.getTemperatureC() != null) {
					jsonGenerator.writeFieldName("temperature_c");
					jsonGenerator.writeObject(tmp.getTemperatureC());
				}
			jsonGenerator.writeEndObject();
	}
}
