/*
 * Serializes a StoreCatalogResponse.Catalog into one JSON object. serialize casts its argument and
 * calls writeFields, which writes "languages", "file", "default_language", "base_url" and
 * "formats" when they are non-null, then always ends with "version".
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.StoreCatalogResponse.Catalog;
import java.io.IOException;

public class StoreCatalogResponse_CatalogSerializer extends StdSerializer {

	public StoreCatalogResponse_CatalogSerializer() {
		super(Catalog.class);
	}

	protected StoreCatalogResponse_CatalogSerializer(Class c) {
		super(c);
	}

	protected StoreCatalogResponse_CatalogSerializer(JavaType type) {
		super(type);
	}

	protected StoreCatalogResponse_CatalogSerializer(Class c, boolean dummy) {
		super(c, dummy);
	}

	@Override
	public void serialize(Object object, JsonGenerator gen, SerializerProvider provider) throws IOException {
    	writeFields((Catalog) object, gen, provider);
    }

	public void writeFields(Catalog object, JsonGenerator gen, SerializerProvider provider) throws IOException {
			gen.writeStartObject();
			
		// languages and formats go through writeObject, so the codec chooses their JSON form,
		// while file, default_language and base_url are written directly as strings.
		if (object.getLanguages() != null) {
			gen.writeFieldName("languages");
			gen.writeObject(object.getLanguages());
		}
		
		if (object.getFile() != null) {
			gen.writeFieldName("file");
			gen.writeString(object.getFile());
		}
		
		if (object.getDefaultLanguage() != null) {
			gen.writeFieldName("default_language");
			gen.writeString(object.getDefaultLanguage());
		}
		
		if (object.getBaseUrl() != null) {
			gen.writeFieldName("base_url");
			gen.writeString(object.getBaseUrl());
		}
		
		if (object.getFormats() != null) {
			gen.writeFieldName("formats");
			gen.writeObject(object.getFormats());
		}
		
			// version has no null check and is written last with writeNumber, so a catalog whose
			// other properties are all null still yields an object holding only version.
			gen.writeFieldName("version");
			gen.writeNumber(object.getVersion());
		
			gen.writeEndObject();
    }
	
}
