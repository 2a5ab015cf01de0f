/*
 * Pairs a user with an emotion string; withUser and withEmotion set one field each and return the
 * same instance so calls can be chained.
 */
package com.path.server.path.response;

import com.path.common.util.BaseModel;
import com.path.server.path.model2.User;

import java.io.Serializable;

public class Viewer extends BaseModel implements Serializable {

    public User user;
    public String emotion;

    public Viewer withUser(User user) {
        this.user = user;
        return this;
    }

    public Viewer withEmotion(String emotion) {
        this.emotion = emotion;
        return this;
    }
}
