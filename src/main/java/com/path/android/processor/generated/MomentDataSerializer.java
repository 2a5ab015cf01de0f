/*
 * Writes a MomentData as one JSON object using the keys the MomentData deserializer reads, plus a
 * customId key that deserializer has no slot for. Strings are written directly. Nested values,
 * collections, the enum and the moment type go through writeObject, which hands them to the
 * generator's codec and so to whatever serializers that mapper has. Nullable fields are written
 * only when set, while createdTimeInMillis, is_from_repath and isPrivate are always written.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.request.MomentData;

import java.io.IOException;

public class MomentDataSerializer extends StdSerializer<MomentData> {

    protected MomentDataSerializer(Class<MomentData> t) {
        super(t);
    }

    public MomentDataSerializer() {
        super(MomentData.class);
    }

    protected MomentDataSerializer(JavaType type) {
        super(type);
    }

    protected MomentDataSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(MomentData momentData, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        // All fields must be written between this call and writeEndObject; key order is free,
        // since the reader matches by name.
        jsonGenerator.writeStartObject();

      if (momentData.getMusic() != null) {
                  jsonGenerator.writeFieldName("music");

          jsonGenerator.writeObject(momentData.getMusic());
      }
      if (momentData.getNetworks() != null) {
                  jsonGenerator.writeFieldName("networks");

          jsonGenerator.writeObject(momentData.getNetworks());
      }
      if (momentData.getMediaSource() != null) {
                  jsonGenerator.writeFieldName("mediaSource");

          // The enum goes through writeObject, which by Jackson's default writes the constant
          // name, the form that valueOf on the read side expects.
          jsonGenerator.writeObject(momentData.getMediaSource());
      }
      // customId is written but not read back by the MomentData deserializer, whose table has no
      // such key, so it is dropped on a round trip.
      if (momentData.getCustomId() != null) {
                  jsonGenerator.writeFieldName("customId");

          jsonGenerator.writeString(momentData.getCustomId());
      }

              jsonGenerator.writeFieldName("createdTimeInMillis");
          // Always written, even when never set, so the output always carries a timestamp key.
          jsonGenerator.writeObject(momentData.getCreatedTimeInMillis());

      if (momentData.getPrivatelySharedPeople() != null) {
                  jsonGenerator.writeFieldName("privately_shared_people");

          jsonGenerator.writeObject(momentData.getPrivatelySharedPeople());
      }
      if (momentData.getLocation() != null) {
                  jsonGenerator.writeFieldName("location");

          jsonGenerator.writeObject(momentData.getLocation());
      }
      if (momentData.getThought() != null) {
                  jsonGenerator.writeFieldName("thought");

          jsonGenerator.writeString(momentData.getThought());
      }
      if (momentData.getMovie() != null) {
                  jsonGenerator.writeFieldName("movie");

          jsonGenerator.writeObject(momentData.getMovie());
      }
      if (momentData.getFilterName() != null) {
                  jsonGenerator.writeFieldName("filterName");

          jsonGenerator.writeString(momentData.getFilterName());
      }

              jsonGenerator.writeFieldName("is_from_repath");
          // Always emitted; the reader sets isFromRepath from it with getValueAsBoolean.
          jsonGenerator.writeBoolean(momentData.isFromRepath());

      if (momentData.getPeople() != null) {
                  jsonGenerator.writeFieldName("people");

          jsonGenerator.writeObject(momentData.getPeople());
      }
      if (momentData.getMomentType() != null) {
                  jsonGenerator.writeFieldName("momentType");

          jsonGenerator.writeObject(momentData.getMomentType());
      }

              jsonGenerator.writeFieldName("isPrivate");
          // isPrivate follows the same rule and is always present in the output.
          jsonGenerator.writeBoolean(momentData.isPrivate());

      if (momentData.getLocalVideoUri() != null) {
                  jsonGenerator.writeFieldName("localVideoUri");

          jsonGenerator.writeString(momentData.getLocalVideoUri());
      }
      // innerCircleOnly is checked for null and sent through writeObject, so unlike isPrivate it
      // can be absent from the output.
      if (momentData.getInnerCircleOnly() != null) {
                  jsonGenerator.writeFieldName("innerCircleOnly");

          jsonGenerator.writeObject(momentData.getInnerCircleOnly());
      }
      if (momentData.getLocalImageUri() != null) {
                  jsonGenerator.writeFieldName("localImageUri");

          jsonGenerator.writeString(momentData.getLocalImageUri());
      }
      if (momentData.getBook() != null) {
                  jsonGenerator.writeFieldName("book");

          jsonGenerator.writeObject(momentData.getBook());
      }
      if (momentData.getFoursquareRequestId() != null) {
                  jsonGenerator.writeFieldName("foursquare_request_id");

          jsonGenerator.writeString(momentData.getFoursquareRequestId());
      }
      if (momentData.getComment() != null) {
                  jsonGenerator.writeFieldName("comment");

          jsonGenerator.writeString(momentData.getComment());
      }
      if (momentData.getPlace() != null) {
                  jsonGenerator.writeFieldName("place");

          // Place is the last field; a new field belongs above writeEndObject and needs a matching
          // key and case in the deserializer to be read back.
          jsonGenerator.writeObject(momentData.getPlace());
      }


        jsonGenerator.writeEndObject();
    }
}
