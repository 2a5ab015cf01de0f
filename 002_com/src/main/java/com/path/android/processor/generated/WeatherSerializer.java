/*
 * Writes a Weather as a JSON object holding up to two keys, "temperature_f" then "temperature_c";
 * serialize casts its argument and passes it to writeFields, which opens and closes the object
 * around them.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Weather;
import java.io.IOException;

public class WeatherSerializer extends StdSerializer {

	public WeatherSerializer() {
		super(Weather.class);
	}

	protected WeatherSerializer(Class c) {
		super(c);
	}

	protected WeatherSerializer(JavaType type) {
		super(type);
	}

	protected WeatherSerializer(Class c, boolean dummy) {
		super(c, dummy);
	}

	@Override
	public void serialize(Object object, JsonGenerator gen, SerializerProvider provider) throws IOException {
    	writeFields((Weather) object, gen, provider);
    }

	public void writeFields(Weather object, JsonGenerator gen, SerializerProvider provider) throws IOException {
			gen.writeStartObject();
			
		// Each temperature is checked on its own, so the output can hold both, one or neither;
		// values go through writeObject, so the codec decides their JSON form.
		if (object.getTemperatureF() != null) {
			gen.writeFieldName("temperature_f");
			gen.writeObject(object.getTemperatureF());
		}
		
		if (object.getTemperatureC() != null) {
			gen.writeFieldName("temperature_c");
			gen.writeObject(object.getTemperatureC());
		}
		
			gen.writeEndObject();
    }
	
}
