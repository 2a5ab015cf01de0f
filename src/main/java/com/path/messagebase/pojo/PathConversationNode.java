/*
 * Conversation node record holding an id, a creation type, a product id and image URL, a
 * participant list, a string-to-string settings map and two last-modified strings, passed as a
 * parcel. The parcel constructor reads fields in the exact order writeToParcel writes them, which
 * differs from declaration order, so both must change together. Participants stay free of
 * duplicates only when added through addParticipant. setParticipants and setSettingsMap replace
 * the collections by reference, and the getters return the live collections.
 */
package com.path.messagebase.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PathConversationNode implements Parcelable {
    private String nodeId;
    private String nodeCreatedType;
    private String productId;
    private String productImageUrl;
    private List<String> participants = new LinkedList<String>();
    private Map<String, String> settingsMap = new HashMap<String, String>();
    private String lastModifiedString;
    private String lastSettingsModifiedString;

    /**
     * Delegates to the no-argument constructor first, so participants and settingsMap are fresh
     * empty collections before readStringList and readMap append into them.
     */
    public PathConversationNode(Parcel parcel) {
        this();
        nodeId = parcel.readString();
        parcel.readStringList(participants);
        parcel.readMap(settingsMap, ClassLoader.getSystemClassLoader());
        lastModifiedString = parcel.readString();
        lastSettingsModifiedString = parcel.readString();
        nodeCreatedType = parcel.readString();
        productId = parcel.readString();
        productImageUrl = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        dest.writeStringList(participants);
        dest.writeMap(settingsMap);
        dest.writeString(lastModifiedString);
        dest.writeString(lastSettingsModifiedString);
        dest.writeString(nodeCreatedType);
        dest.writeString(productId);
        dest.writeString(productImageUrl);
    }

    public static final Parcelable.Creator<PathConversationNode> CREATOR = new Parcelable.Creator<PathConversationNode>() {
        public PathConversationNode createFromParcel(Parcel in) {
            return new PathConversationNode(in);
        }

        public PathConversationNode[] newArray(int size) {
            return new PathConversationNode[size];
        }
    };

    /**
     * Also run by the parcel constructor; the field initializers already create the same empty
     * collections, so both paths start empty.
     */
    public PathConversationNode() {
        participants = new LinkedList<String>();
        settingsMap = new HashMap<String, String>();
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setLastModifiedString(String lastModifiedString) {
        this.lastModifiedString = lastModifiedString;
    }

    public void setLastSettingsModifiedString(String lastSettingsModifiedString) {
        this.lastSettingsModifiedString = lastSettingsModifiedString;
    }

    public void setNodeCreatedType(String nodeCreatedType) {
        this.nodeCreatedType = nodeCreatedType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductImageUrl() {
        return this.productImageUrl;
    }

    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    public List<String> getParticipants() {
        return participants;
    }

    /**
     * contains scans the LinkedList linearly, so adding n participants costs O(n²) in total. Null
     * names are accepted and deduplicated like any other.
     */
    public void addParticipant(String name) {
        if (!participants.contains(name)) {
            participants.add(name);
        }
    }

    @Override
    public String toString() {
        // The id, type, product id and URL are appended with no separator, with each null shown as
        // "?". Participants follow after " |participants: ", joined by ", ". For example, id n1
        // with everything else null and participants a and b gives [Conversation:n1???
        // |participants: a, b].
        StringBuilder strBuf = new StringBuilder("[Conversation:");
        strBuf.append(nodeId == null ? "?" : nodeId);
        strBuf.append(nodeCreatedType == null ? "?" : nodeCreatedType);
        strBuf.append(productId == null ? "?" : productId);
        strBuf.append(productImageUrl == null ? "?" : productImageUrl);
        boolean start = true;
        for (String participant : participants) {
            strBuf.append(start ? " |participants: " : ", ");
            strBuf.append(participant);
            start = false;
        }
        strBuf.append("]");
        return strBuf.toString();
    }

    /**
     * @return the settings for this conversation node.
     */
    public Map<String, String> getSettingsMap() {
        return settingsMap;
    }

    /**
     * Set the settings for this conversation node.
     *
     * @param settingsMap settings.
     */
    public void setSettingsMap(Map<String, String> settingsMap) {
        this.settingsMap = settingsMap;
    }

    /**
     * Two null maps count as identical, and one null map as different. Otherwise the sizes must
     * match and every key in otherSettings must map to an equal local value; with equal sizes this
     * rules out extra local keys. For example, {a=1} against {a=1} is true, but against {b=1} it
     * is false because settingsMap.get returns null.
     */
    public boolean areSettingsIdentical(Map<String, String> otherSettings) {
        if (otherSettings == null) {
            return settingsMap == null;
        } else if (settingsMap == null) {
            return false;
        }
        if (otherSettings.size() != settingsMap.size()) {
            return false;
        }
        for (String key : otherSettings.keySet()) {
            String localSettingValue = settingsMap.get(key);
            if (!otherSettings.get(key).equals(localSettingValue)) {
                return false;
            }
        }
        return true;
    }

    public void setParticipants(List<String> participants) {
        this.participants = participants;
    }

    public String getLastModifiedString() {
        return lastModifiedString;
    }

    public String getLastSettingsModifiedString() {
        return lastSettingsModifiedString;
    }

    public String getNodeCreatedType() {
        return nodeCreatedType;
    }

    public String getProductId() {
        return productId;
    }
}
