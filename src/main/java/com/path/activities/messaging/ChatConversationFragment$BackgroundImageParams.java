/*
 * Holds a jabber id and its cover URL, which set replaces as a pair; both are null until set is
 * first called.
 */
package com.path.activities.messaging;

class ChatConversationFragment$BackgroundImageParams {
    private String jabberId;
    private String url;

    public void set(String jabberId, String url) {
        this.jabberId = jabberId;
        this.url = url;
    }

    public String getJabberId() {
        return this.jabberId;
    }

    public String getUrl() {
        return this.url;
    }
}
