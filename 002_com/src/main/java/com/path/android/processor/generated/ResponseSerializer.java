/*
 * Writes a Response as one flat JSON object with up to eighteen optional keys, one for each getter
 * checked, in a fixed order from invite through user. serialize casts its argument and delegates
 * to serializeFields. Each key is written only when its getter returns non-null, so the output
 * ranges from {} to all eighteen members. Nested values go through writeObject, so their JSON
 * shape comes from whatever serializers the generator's codec picks.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.Response;

public class ResponseSerializer extends StdSerializer{

  @Override
  public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
    serializeFields((Response) o, jsonGenerator, serializerProvider);
  }

  protected ResponseSerializer(Class<Response> t) {
    super(t);
  }

  public ResponseSerializer() {
    super(Response.class);
  }

  protected ResponseSerializer(JavaType javaType) {
    super(javaType);
  }

  protected ResponseSerializer(Class<Response> t, boolean b) {
    super(t, b);
  }

  /**
   * Keys appear in the order of these checks, so moving a block moves its key in the output; each
   * getter is called once for the test and again for the write.
   */
  public void serializeFields(Response value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
    // Every key below is written between this call and the closing writeEndObject; an exception
    // part way through leaves the generator inside an open object.
    jgen.writeStartObject();
    // Example: a Response with only invite and user set produces {"invite":...,"user":...}, and
    // the sixteen blocks in between are skipped.
    if(value.getInvite() != null) {
      jgen.writeFieldName("invite");
      jgen.writeObject(value.getInvite());
    }
    if(value.getInvites() != null) {
      jgen.writeFieldName("invites");
      jgen.writeObject(value.getInvites());
    }
    if(value.getFriendSuggestions() != null) {
      jgen.writeFieldName("friendSuggestions");
      jgen.writeObject(value.getFriendSuggestions());
    }
    if(value.getTopFriends() != null) {
      jgen.writeFieldName("topFriends");
      jgen.writeObject(value.getTopFriends());
    }
    if(value.getPlaces() != null) {
      jgen.writeFieldName("places");
      jgen.writeObject(value.getPlaces());
    }
    if(value.getMoments() != null) {
      jgen.writeFieldName("moments");
      jgen.writeObject(value.getMoments());
    }
    if(value.getSortedUserIds() != null) {
      jgen.writeFieldName("sortedUserIds");
      jgen.writeObject(value.getSortedUserIds());
    }
    if(value.getArtists() != null) {
      jgen.writeFieldName("artists");
      jgen.writeObject(value.getArtists());
    }
    if(value.getAuthors() != null) {
      jgen.writeFieldName("authors");
      jgen.writeObject(value.getAuthors());
    }
    if(value.getCover() != null) {
      jgen.writeFieldName("cover");
      jgen.writeObject(value.getCover());
    }
    if(value.getFacebookUsers() != null) {
      jgen.writeFieldName("facebookUsers");
      jgen.writeObject(value.getFacebookUsers());
    }
    if(value.getDeletedMoments() != null) {
      jgen.writeFieldName("deletedMoments");
      jgen.writeObject(value.getDeletedMoments());
    }
    if(value.getCities() != null) {
      jgen.writeFieldName("cities");
      jgen.writeObject(value.getCities());
    }
    if(value.getUserIds() != null) {
      jgen.writeFieldName("userIds");
      jgen.writeObject(value.getUserIds());
    }
    if(value.getActors() != null) {
      jgen.writeFieldName("actors");
      jgen.writeObject(value.getActors());
    }
    if(value.getActivities() != null) {
      jgen.writeFieldName("activities");
      jgen.writeObject(value.getActivities());
    }
    if(value.getFriendListMap() != null) {
      jgen.writeFieldName("friendListMap");
      jgen.writeObject(value.getFriendListMap());
    }
    if(value.getUser() != null) {
      jgen.writeFieldName("user");
      jgen.writeObject(value.getUser());
    }
    // Runs even when no key was written, so an all-null Response still yields a well-formed {}.
    jgen.writeEndObject();
  }

}
