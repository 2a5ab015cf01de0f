/*
 * Serializes a Workout.Cheer as a JSON object with a mandatory "created" number followed by an
 * optional "user_id" string; serialize casts its argument and delegates to writeFields.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Workout.Cheer;
import java.io.IOException;

public class Workout_CheerSerializer extends StdSerializer {

	public Workout_CheerSerializer() {
		super(Cheer.class);
	}

	protected Workout_CheerSerializer(Class c) {
		super(c);
	}

	protected Workout_CheerSerializer(JavaType type) {
		super(type);
	}

	protected Workout_CheerSerializer(Class c, boolean dummy) {
		super(c, dummy);
	}

	@Override
	public void serialize(Object object, JsonGenerator gen, SerializerProvider provider) throws IOException {
    	writeFields((Cheer) object, gen, provider);
    }

	public void writeFields(Cheer object, JsonGenerator gen, SerializerProvider provider) throws IOException {
			gen.writeStartObject();
			
			// The key "created" is filled from getTimestampInFractionalSeconds with no null check,
			// so it is present in every output; renaming the getter does not change the JSON key.
			gen.writeFieldName("created");
			gen.writeNumber(object.getTimestampInFractionalSeconds());
		
		if (object.getUserId() != null) {
			gen.writeFieldName("user_id");
			gen.writeString(object.getUserId());
		}
		
			gen.writeEndObject();
    }
	
}
