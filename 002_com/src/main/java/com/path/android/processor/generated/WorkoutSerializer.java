/*
 * Writes a Workout as a JSON object with up to three keys, "markers", "cheers" and "points", in
 * that order. serialize casts its argument and forwards to writeFields, which null-checks each
 * value before writing it.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Workout;
import java.io.IOException;

public class WorkoutSerializer extends StdSerializer {

	public WorkoutSerializer() {
		super(Workout.class);
	}

	protected WorkoutSerializer(Class c) {
		super(c);
	}

	protected WorkoutSerializer(JavaType type) {
		super(type);
	}

	protected WorkoutSerializer(Class c, boolean dummy) {
		super(c, dummy);
	}

	@Override
	public void serialize(Object object, JsonGenerator gen, SerializerProvider provider) throws IOException {
    	writeFields((Workout) object, gen, provider);
    }

	public void writeFields(Workout object, JsonGenerator gen, SerializerProvider provider) throws IOException {
			gen.writeStartObject();
			
		if (object.getMarkers() != null) {
			gen.writeFieldName("markers");
			gen.writeObject(object.getMarkers());
		}
		
		if (object.getCheers() != null) {
			// Nested values go through writeObject, so the generator's codec picks how each is
			// rendered; a null value omits the key, while an empty one is still written.
			gen.writeFieldName("cheers");
			gen.writeObject(object.getCheers());
		}
		
		if (object.getPoints() != null) {
			gen.writeFieldName("points");
			gen.writeObject(object.getPoints());
		}
		
			gen.writeEndObject();
    }
	
}
