/*
 * Serializes Product.Images to a JSON object with up to three optional keys, one for each
 * screen-density getter. serialize casts and delegates to serializeFields, which writes each
 * non-null image value through the generator's codec.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Product;

public class Product_ImagesSerializer extends StdSerializer{

  @Override
  public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
    // Precondition: o must be a Product.Images, or the cast throws ClassCastException.
    serializeFields((Product.Images) o, jsonGenerator, serializerProvider);
  }

  protected Product_ImagesSerializer(Class<Product.Images> t) {
    super(t);
  }

  /**
   * Fixes the handled type to Product.Images; the protected constructors let a subclass pass its
   * own Class or JavaType.
   */
  public Product_ImagesSerializer() {
    super(Product.Images.class);
  }

  protected Product_ImagesSerializer(JavaType javaType) {
    super(javaType);
  }

  protected Product_ImagesSerializer(Class<Product.Images> t, boolean b) {
    super(t, b);
  }

  public void serializeFields(Product.Images value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
    jgen.writeStartObject();
    // Keys come out in the order hdpi, mdpi, xhdpi as checked here; for example only mdpi set
    // gives {"mdpi":...}, and all three null gives {}.
    if(value.getHdpi() != null) {
      jgen.writeFieldName("hdpi");
      jgen.writeObject(value.getHdpi());
    }
    if(value.getMdpi() != null) {
      jgen.writeFieldName("mdpi");
      jgen.writeObject(value.getMdpi());
    }
    if(value.getXhdpi() != null) {
      jgen.writeFieldName("xhdpi");
      jgen.writeObject(value.getXhdpi());
    }
    jgen.writeEndObject();
  }

}
