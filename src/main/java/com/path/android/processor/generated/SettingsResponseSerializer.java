/*
 * Writes a SettingsResponse as a JSON object with at most one key, settings, which is left out
 * when getSettings returns null. The protected constructors pass a class or JavaType straight
 * through to StdSerializer.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.SettingsResponse;

import java.io.IOException;

@SuppressWarnings("unchecked")
public class SettingsResponseSerializer  extends StdSerializer<SettingsResponse> {
	protected SettingsResponseSerializer(Class<SettingsResponse> t) {
		super(t);
	}
	
	public SettingsResponseSerializer() {
		super(SettingsResponse.class);
	}
	
	protected SettingsResponseSerializer(JavaType type) {
		super(type);
	}
	
	protected SettingsResponseSerializer(Class<?> t, boolean dummy) {
		super(t, dummy);
	}
	@Override
	public void serialize(SettingsResponse _settingsresponse, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
		jgen.writeStartObject();
		
		if(_settingsresponse.getSettings() != null) {
			jgen.writeFieldName("settings");
			// writeObject passes the nested settings value to the generator's codec, so the keys
			// it produces come from the serializer that codec finds for its type.
			jgen.writeObject(_settingsresponse.getSettings());
		}
		
		jgen.writeEndObject();
	}
}
