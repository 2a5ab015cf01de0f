/*
 * Writes FeedPurchase.Images as a JSON object keyed by the density names hdpi, xxhdpi, mdpi and
 * xhdpi, in that order, each value passed to writeObject so the generator's codec decides its JSON
 * form. Null getters are skipped, so the object holds only the densities that are set and is {}
 * when none are. The public no-argument constructor binds the serializer to FeedPurchase.Images;
 * the protected ones accept other type forms for StdSerializer.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.FeedPurchase;

import java.io.IOException;

public class FeedProduct_ImagesSerializer extends StdSerializer<FeedPurchase.Images> {

protected FeedProduct_ImagesSerializer(Class<FeedPurchase.Images> t) {
    super(t);
}

public FeedProduct_ImagesSerializer() {
    super(FeedPurchase.Images.class);
}

protected FeedProduct_ImagesSerializer(JavaType type) {
    super(type);
}

protected FeedProduct_ImagesSerializer(Class<?> t, boolean dummy) {
    super(t, dummy);
}

@Override public void serialize(FeedPurchase.Images tmp, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
    jsonGenerator.writeStartObject();
           // Output order follows these checks, not density size, so xxhdpi is written before
           // mdpi.
           if (tmp.getHdpi() != null) {
          jsonGenerator.writeFieldName("hdpi");
                    jsonGenerator.writeObject(tmp.getHdpi());
              }
                  if (tmp.getXxhdpi() != null) {
          jsonGenerator.writeFieldName("xxhdpi");
                    jsonGenerator.writeObject(tmp.getXxhdpi());
              }
                  if (tmp.getMdpi() != null) {
          jsonGenerator.writeFieldName("mdpi");
                    jsonGenerator.writeObject(tmp.getMdpi());
              }
                  if (tmp.getXhdpi() != null) {
          jsonGenerator.writeFieldName("xhdpi");
                    jsonGenerator.writeObject(tmp.getXhdpi());
              }
                // Closes the object opened above; each start must be matched for the generator to
                // stay valid.
                jsonGenerator.writeEndObject();
  }
}
