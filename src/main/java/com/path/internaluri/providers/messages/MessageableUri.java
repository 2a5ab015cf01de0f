package com.path.internaluri.providers.messages;

import android.app.Activity;

import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;
import com.path.server.path.model2.Messageable;

/**
 * Names a user or place to message by jabber id. It is handed to the chat app as text, so it only
 * carries data here.
 */
@UriClass(internalUri = "messageable/{type}/{jabberId}", internalWithScheme = true)
public class MessageableUri extends BaseInternalUriProvider {
    @UriParam
    Messageable.Type type;

    @UriParam
    String jabberId;

    public MessageableUri() { }

    public static MessageableUri createFor(String jabberId, Messageable.Type type) {
        MessageableUri uri = new MessageableUri();
        uri.jabberId = jabberId;
        uri.type = type;
        return uri;
    }

    public String getJabberId() {
        return jabberId;
    }

    public Messageable.Type getType() {
        return type;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean replace) {
        throw new UnsupportedOperationException("opened by the chat app");
    }
}
