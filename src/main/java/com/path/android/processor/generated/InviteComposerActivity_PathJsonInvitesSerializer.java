/*
 * Writes an InviteComposerActivity.PathJsonInvites as a JSON object with the optional keys
 * message, audio and recipients. serialize casts the argument and calls writeFields, which skips
 * each key whose getter returns null. message and audio are written as strings; recipients goes
 * through writeObject and the generator's codec.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.activities.share.InviteComposerActivity;
import java.io.IOException;

public class InviteComposerActivity_PathJsonInvitesSerializer extends StdSerializer {
    @Override
    public void serialize(Object o, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Throws ClassCastException for any value that is not a PathJsonInvites.
        writeFields((InviteComposerActivity.PathJsonInvites) o, jgen, provider);
    }

    protected InviteComposerActivity_PathJsonInvitesSerializer(Class t) {
        super(t);
    }

    public InviteComposerActivity_PathJsonInvitesSerializer() {
        super(InviteComposerActivity.PathJsonInvites.class);
    }

    protected InviteComposerActivity_PathJsonInvitesSerializer(JavaType type) {
        super(type);
    }

    protected InviteComposerActivity_PathJsonInvitesSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    public void writeFields(InviteComposerActivity.PathJsonInvites o, JsonGenerator jgen,
            SerializerProvider provider) throws IOException {
            jgen.writeStartObject();
            // Keys come out in the order checked here. With message "hi" and audio and recipients
            // null, the output is {"message":"hi"}.
            if (o.getMessage() != null)
                {
                    jgen.writeFieldName("message");
                    jgen.writeString(o.getMessage());
                }
            if (o.getAudio() != null)
                {
                    jgen.writeFieldName("audio");
                    jgen.writeString(o.getAudio());
                }
            if (o.getRecipients() != null)
                {
                    jgen.writeFieldName("recipients");
                    jgen.writeObject(o.getRecipients());
                }
            jgen.writeEndObject();
        }
}
