/*
 * Holds an invitation to a node, identified by nodeId, for a list of usernames. toXML uses
 * XMLBuilderNode to build an invite element with a node attribute and a participants child holding
 * one participant element per username. toXMLOld writes the same structure directly on the
 * serializer. Parcelling keeps nodeId and the username list, and validate requires a node id and
 * at least one username.
 */
package com.path.messagebase.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.helpers.XMLBuilderNode;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class InvitationPayload extends PathPayload implements Serializable {

    public static final Parcelable.Creator<InvitationPayload> CREATOR = creatorCreator(InvitationPayload.class);
    private String nodeId = null;
    private List<String> usernames;

    public InvitationPayload(String nodeId, List<String> usernames) {
        super(ExtensionType.INVITE);
        this.nodeId = nodeId;
        this.usernames = usernames;
    }

    public InvitationPayload() {
        super(ExtensionType.INVITE);
        // This constructor starts with an empty list, which onReadFromParcel relies on because
        // readStringList fills an existing list in place.
        usernames = new LinkedList<String>();
    }

    public void toXMLOld(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "invite");
        serializer.attribute(null, "node", nodeId);
        serializer.startTag(null, "participants");
        if (usernames != null) {
            for (String username : usernames) {
                serializer.startTag(null, "participant");
                serializer.text(username);
                serializer.endTag(null, "participant");
            }
        }
        serializer.endTag(null, "participants");
        serializer.endTag(null, "invite");
    }

    @Override
    public void toXML(XmlSerializer serializer) throws IOException {
        XMLBuilderNode invite = new XMLBuilderNode(serializer, ExtensionType.INVITE.toXML())
                .attr("node", nodeId);
        // Opening participants ends the attribute phase of invite, so the node attribute must be
        // set before this call.
        XMLBuilderNode participants = invite.child("participants");
        if (usernames != null) {
            for (String username : usernames) {
                participants.textChild("participant", username);
            }
        }
        // The first up closes participants and returns invite; the second closes invite and
        // returns null, which is discarded.
        participants.up().up();
    }

    @Override
    public void addAttributesToParent(XmlSerializer serializer) {
    }

    @Override
    public boolean validate() {
        return (nodeId != null && usernames != null && usernames.size() > 0);
    }

    public String getNodeId() {
        return nodeId;
    }

    public List<String> getUsernames() {
        // The list is created lazily so callers can add usernames to the returned list even after
        // setUsernames(null).
        if (usernames == null) {
            usernames = new LinkedList<String>();
        }
        return usernames;
    }

    @Override
    public void parseParentAttributes(Map<String, String> attributes) {

    }

    @Override
    public String toString() {
        // For node n1 and users a and b this builds "[invite n1 { a  b }]", with two spaces
        // between names because each name is padded on both sides.
        StringBuilder s = new StringBuilder("[invite");
        s.append(" ");
        s.append(nodeId);
        s.append(" ");
        s.append("{");
        if (usernames != null) {
            for (String user : usernames) {
                s.append(" ");
                s.append(user);
                s.append(" ");
            }
        }
        s.append("}]");
        return s.toString();
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setUsernames(List<String> usernames) {
        this.usernames = usernames;
    }

    @Override
    protected void onReadFromParcel(Parcel in) {
        nodeId = in.readString();
        in.readStringList(usernames);
    }

    @Override
    protected void onWriteToParcel(Parcel out) {
        out.writeString(nodeId);
        out.writeStringList(usernames);
    }

    @Override
    public Version getMaxKnownVersion() {
        return Version.V1;
    }    
}
