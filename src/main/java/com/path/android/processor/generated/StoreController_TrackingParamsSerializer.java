/*
 * Writes StoreController.TrackingParams as a compact JSON object whose keys are single letters,
 * each tied to a getter by hand. serialize casts its argument and hands it to writeFields, which
 * writes the eight properties in a fixed order and omits any that are null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.controllers.StoreController.TrackingParams;
import java.io.IOException;

public class StoreController_TrackingParamsSerializer extends StdSerializer {

	public StoreController_TrackingParamsSerializer() {
		super(TrackingParams.class);
	}

	protected StoreController_TrackingParamsSerializer(Class c) {
		super(c);
	}

	protected StoreController_TrackingParamsSerializer(JavaType type) {
		super(type);
	}

	protected StoreController_TrackingParamsSerializer(Class c, boolean dummy) {
		super(c, dummy);
	}

	@Override
	public void serialize(Object object, JsonGenerator gen, SerializerProvider provider) throws IOException {
    	writeFields((TrackingParams) object, gen, provider);
    }

	public void writeFields(TrackingParams object, JsonGenerator gen, SerializerProvider provider) throws IOException {
			gen.writeStartObject();
			
		// failReason is written as f, productType as t, shopSource as s, responseCode as r,
		// productPopupSource as p, priceUsd as m, productId as i and itemId as x; these letters
		// are the only link between a key and its property, so changing one breaks readers
		// expecting it.
		if (object.getFailReason() != null) {
			gen.writeFieldName("f");
			gen.writeString(object.getFailReason());
		}
		
		if (object.getProductType() != null) {
			gen.writeFieldName("t");
			gen.writeString(object.getProductType());
		}
		
		if (object.getShopSource() != null) {
			gen.writeFieldName("s");
			gen.writeString(object.getShopSource());
		}
		
		// responseCode and priceUsd go through writeObject, so the codec decides their JSON form;
		// the other six are written directly as strings.
		if (object.getResponseCode() != null) {
			gen.writeFieldName("r");
			gen.writeObject(object.getResponseCode());
		}
		
		if (object.getProductPopupSource() != null) {
			gen.writeFieldName("p");
			gen.writeString(object.getProductPopupSource());
		}
		
		if (object.getPriceUsd() != null) {
			gen.writeFieldName("m");
			gen.writeObject(object.getPriceUsd());
		}
		
		if (object.getProductId() != null) {
			gen.writeFieldName("i");
			gen.writeString(object.getProductId());
		}
		
		if (object.getItemId() != null) {
			gen.writeFieldName("x");
			gen.writeString(object.getItemId());
		}
		
			gen.writeEndObject();
    }
	
}
