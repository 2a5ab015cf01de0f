/*
 * Writes a FamilyFriendsResponse.PeopleBlock as a JSON object with up to two fields, "users" and
 * "people_ids", the latter filled from getMatched. Each value goes through writeObject, which
 * hands it to the generator's codec to pick its JSON form. A field whose getter returns null is
 * left out entirely rather than written as null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.FamilyFriendsResponse;

import java.io.IOException;

public class FamilyFriendsResponse_PeopleBlockSerializer extends StdSerializer<FamilyFriendsResponse.PeopleBlock> {

protected FamilyFriendsResponse_PeopleBlockSerializer(Class<FamilyFriendsResponse.PeopleBlock> t) {
    super(t);
}

public FamilyFriendsResponse_PeopleBlockSerializer() {
    super(FamilyFriendsResponse.PeopleBlock.class);
}

protected FamilyFriendsResponse_PeopleBlockSerializer(JavaType type) {
    super(type);
}

protected FamilyFriendsResponse_PeopleBlockSerializer(Class<?> t, boolean dummy) {
    super(t, dummy);
}

@Override public void serialize(FamilyFriendsResponse.PeopleBlock tmp, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
    jsonGenerator.writeStartObject();
           // Each getter is called twice, once for the null test and once for the write.
           if (tmp.getUsers() != null) {
          jsonGenerator.writeFieldName("users");
                    jsonGenerator.writeObject(tmp.getUsers());
              }
                  if (tmp.getMatched() != null) {
          // The key differs from the getter name: matched values go out under "people_ids".
          jsonGenerator.writeFieldName("people_ids");
                    jsonGenerator.writeObject(tmp.getMatched());
              }
                // When both values are null the output is just {}.
                jsonGenerator.writeEndObject();
  }
}
