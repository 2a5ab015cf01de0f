/*
 * Writes a StoreCatalogResponse as a JSON object with one optional key, "catalog"; serialize casts
 * its argument and passes it to writeFields, which wraps the key in start and end object calls.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.StoreCatalogResponse;
import java.io.IOException;

public class StoreCatalogResponseSerializer extends StdSerializer {

	public StoreCatalogResponseSerializer() {
		super(StoreCatalogResponse.class);
	}

	protected StoreCatalogResponseSerializer(Class c) {
		super(c);
	}

	protected StoreCatalogResponseSerializer(JavaType type) {
		super(type);
	}

	protected StoreCatalogResponseSerializer(Class c, boolean dummy) {
		super(c, dummy);
	}

	@Override
	public void serialize(Object object, JsonGenerator gen, SerializerProvider provider) throws IOException {
    	writeFields((StoreCatalogResponse) object, gen, provider);
    }

	public void writeFields(StoreCatalogResponse object, JsonGenerator gen, SerializerProvider provider) throws IOException {
			gen.writeStartObject();
			
		// catalog is read as a field from another package rather than through a getter, so it must
		// stay public. When it is null the output is {}; otherwise writeObject lets the codec
		// render it.
		if (object.catalog != null) {
			gen.writeFieldName("catalog");
			gen.writeObject(object.catalog);
		}
		
			gen.writeEndObject();
    }
	
}
