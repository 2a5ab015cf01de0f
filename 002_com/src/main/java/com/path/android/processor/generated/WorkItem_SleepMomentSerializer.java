/*
 * Serializes PersistentWorkQueue.WorkItem.SleepMoment as a JSON object. serialize casts its
 * argument and delegates to writeFields, which writes an optional "location" followed by a
 * mandatory "isSleeping" flag.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.services.PersistentWorkQueue.WorkItem.SleepMoment;
import java.io.IOException;

public class WorkItem_SleepMomentSerializer extends StdSerializer {

	public WorkItem_SleepMomentSerializer() {
		super(SleepMoment.class);
	}

	protected WorkItem_SleepMomentSerializer(Class c) {
		super(c);
	}

	protected WorkItem_SleepMomentSerializer(JavaType type) {
		super(type);
	}

	protected WorkItem_SleepMomentSerializer(Class c, boolean dummy) {
		super(c, dummy);
	}

	@Override
	public void serialize(Object object, JsonGenerator gen, SerializerProvider provider) throws IOException {
    	writeFields((SleepMoment) object, gen, provider);
    }

	public void writeFields(SleepMoment object, JsonGenerator gen, SerializerProvider provider) throws IOException {
			gen.writeStartObject();
			
		// A null location only drops this key; a non-null one is rendered by the generator's codec
		// through writeObject.
		if (object.getLocation() != null) {
			gen.writeFieldName("location");
			gen.writeObject(object.getLocation());
		}
		
			// No null check is needed because writeBoolean takes a primitive boolean, so every
			// output contains isSleeping even when location is absent.
			gen.writeFieldName("isSleeping");
			gen.writeBoolean(object.isSleeping());
		
			gen.writeEndObject();
    }
	
}
