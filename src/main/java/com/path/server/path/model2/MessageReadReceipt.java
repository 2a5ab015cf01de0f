package com.path.server.path.model2;

import java.io.Serializable;
import java.util.Date;

/**
 * One read receipt stored for a chat message: who read it, when and where.
 */
public class MessageReadReceipt implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String messageId;
    private String username;
    private String location;
    private String city;
    private Date timestamp;
    private Integer __recordStatus;

    public MessageReadReceipt() {
    }

    public MessageReadReceipt(Long id, String messageId, String username, String location, String city, Date timestamp, Integer __recordStatus) {
        this.id = id;
        this.messageId = messageId;
        this.username = username;
        this.location = location;
        this.city = city;
        this.timestamp = timestamp;
        this.__recordStatus = __recordStatus;
    }

    /**
     * Hook run by the DAO before a row is written; a receipt has nothing to derive.
     */
    public void onBeforeSave() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public Integer get__recordStatus() {
        return __recordStatus;
    }

    public void set__recordStatus(Integer __recordStatus) {
        this.__recordStatus = __recordStatus;
    }
}
