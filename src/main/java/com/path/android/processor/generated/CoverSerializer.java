/*
 * Writes a Cover as a JSON object, choosing each key by a null check and writing every value
 * through writeObject. totalMoments and commonFriends are checked on the field but written from
 * getTotalMoments and getCommonFriends. state is checked and written from its field. user is
 * checked and written through getUser.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Cover;

import java.io.IOException;

public class CoverSerializer extends StdSerializer {
    public CoverSerializer() {
        super(Cover.class);
    }

    protected CoverSerializer(Class c) {
        super(c);
    }

    protected CoverSerializer(JavaType type) {
        super(type);
    }

    protected CoverSerializer(Class c, boolean z) {
        super(c, z);
    }

    @Override
    public void serialize(Object _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
        // Casts to Cover and delegates. Any other type throws ClassCastException before output
        // begins.
        serializeFields((Cover)(_valueGiven), gen0, provider);
    }

    /**
     * The provider argument is unused. Because the checks read fields while the values come from
     * getters, what a getter returns can differ from what the check saw.
     */
    public void serializeFields(Cover _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
                gen0.writeStartObject();
        if (_valueGiven.totalMoments != null) {
        gen0.writeFieldName("totalMoments");
        gen0.writeObject(_valueGiven.getTotalMoments());
        }
        if (_valueGiven.state != null) {
        gen0.writeFieldName("state");
        gen0.writeObject(_valueGiven.state);
        }
        if (_valueGiven.commonFriends != null) {
        gen0.writeFieldName("commonFriends");
        gen0.writeObject(_valueGiven.getCommonFriends());
        }
        // user has no field check. getUser is called twice, once for the test and once for the
        // value.
        if (_valueGiven.getUser() != null) {
        gen0.writeFieldName("user");
        gen0.writeObject(_valueGiven.getUser());
        }
        if (_valueGiven.commonFriends != null) {
        gen0.writeFieldName("common_friends");
        gen0.writeObject(_valueGiven.getCommonFriends());
        }
        gen0.writeEndObject();
    }
}
