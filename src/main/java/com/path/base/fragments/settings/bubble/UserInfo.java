/*
 * Plain holder for the profile data shown by a DualButtonItem: photo and cover URLs, display name
 * and gender, each set by the caller. DualButtonItem's bind reads only the two URLs.
 */
package com.path.base.fragments.settings.bubble;

import com.path.server.path.model2.User;

public class UserInfo {
    private String photoUrl;
    private String coverUrl;
    private String displayName;
    private User.Gender gender;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String value) {
        displayName = value;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String value) {
        photoUrl = value;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String value) {
        coverUrl = value;
    }

    public void setGender(User.Gender gender) {
        this.gender = gender;
    }
}
