/*
 * Carries a message update's stored fields: id, node, conversation and message ids, the message
 * itself, a nanoTime creation stamp and a record status. updateNotNull merges another update in,
 * field by field. onBeforeSave is an empty hook that MessageUpdate calls before stamping
 * localCreatedNanotime.
 */
package com.path.server.path.model2;

import com.path.messagebase.pojo.PathMessage;

import java.io.Serializable;

public abstract class MessageUpdateBase implements SupportsUpdateNotNull<MessageUpdate>, ValidateIncoming, Serializable  {

    public Long id;

    public String nodeId;

    public Long convId;

    public String messageId;

    public PathMessage pathMessage;

    public Long localCreatedNanotime;

    public RecordStatus recordStatus;

    public MessageUpdateBase() {}

    public MessageUpdateBase(Long id) {

        this.id = id;
    }

    public MessageUpdateBase(Long id, String nodeId, Long convId, String messageId,
                             PathMessage pathMessage, Long localCreatedNanotime, RecordStatus recordStatus) {
        this.id = id;
        this.nodeId = nodeId;
        this.convId = convId;
        this.messageId = messageId;
        this.pathMessage = pathMessage;
        this.localCreatedNanotime = localCreatedNanotime;
        this.recordStatus = recordStatus;
    }

    /**
     * Copies each field of other that is non-null and leaves the rest, so a null in other never
     * clears a value here. An other with only pathMessage set replaces just pathMessage.
     */
    @Override
    public void updateNotNull(MessageUpdate other) {

        if (this==other) return;

        if (other.id != null) {
            id = other.id;
        }

        if (other.nodeId != null) {
            nodeId = other.nodeId;
        }

        if (other.convId != null) {
            convId = other.convId;
        }

        if (other.messageId != null) {
            messageId = other.messageId;
        }

        if (other.pathMessage != null) {
            pathMessage = other.pathMessage;
        }

        if (other.localCreatedNanotime != null) {
            localCreatedNanotime = other.localCreatedNanotime;
        }

        if (other.recordStatus != null) {
            recordStatus = other.recordStatus;
        }

    }

    public void onBeforeSave(){

    }

}
