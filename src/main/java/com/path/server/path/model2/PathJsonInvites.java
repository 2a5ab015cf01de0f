/*
 * Holds an invite request body and reads and writes it through the JSON Parser and Unparser: a
 * list of recipients already in their JSON form, plus a text message and an audio name. The
 * convenience constructors convert Invite objects into recipient entries when the object is built,
 * so afterwards the list holds only the converted form and never the Invite objects themselves.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;
import com.path.common.util.guava.Lists;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class PathJsonInvites implements JsonSerializable, DisableProguard, Serializable {
    /**
     * Entries come from Invite.toJsonablePath2Object in the constructors, or straight from the
     * "recipients" JSON array in parse.
     */
    public List<Invite.PathJsonInvite> recipients;
    public String message;
    public String audio;

    public PathJsonInvites() {
    }

    /**
     * Wraps the single invite in a one-element list and hands it to the list constructor.
     */
    public PathJsonInvites(Invite invite, String message, String voiceMessageName) {
        this(Lists.newArrayList(invite), message, voiceMessageName);
    }

    /**
     * The invites list must be non-null; each element is converted in list order, so two invites
     * give two recipients in the same order.
     */
    public PathJsonInvites(List<Invite> invites, String message, String voiceMessageName) {
        this.message = message;
        this.audio = voiceMessageName;
        this.recipients = Lists.newArrayList();
        for (Invite invite : invites) {
            this.recipients.add(invite.toJsonablePath2Object());
        }
    }

    /**
     * Returns true once one of the three known keys is read, and false for any other name, which
     * sets nothing.
     */
    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "message":
                message = parser.getString();
                return true;
            case "audio":
                audio = parser.getString();
                return true;
            case "recipients":
                recipients = parser.readObjectList(Invite.PathJsonInvite.class);
                return true;
        }
        return false;
    }

    /**
     * Writes audio, message and recipients under the same keys that parse accepts.
     */
    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("audio", audio).writeField("message", message).writeField("recipients", recipients);
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Invite.PathJsonInvite> getRecipients() {
        return recipients;
    }

    public void setRecipients(List<Invite.PathJsonInvite> recipients) {
        this.recipients = recipients;
    }
}
