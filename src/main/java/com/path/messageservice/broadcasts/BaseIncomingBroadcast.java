/*
 * Carries incoming messaging events inside Intents with one fixed action. A sender builds a
 * subclass and calls toIntent, which stores the Method ordinal under "method" and lets the
 * subclass add its own extras. A receiver passes the Intent to createFromIntent, which reads the
 * ordinal back, picks the matching subclass, fills it with readFromBundle and returns it only if
 * validate passes. The static class loader is shared by every instance and is applied to each
 * incoming Bundle before any extra is read.
 */
package com.path.messageservice.broadcasts;

import android.content.Intent;
import android.os.Bundle;

import com.path.common.util.Logger;

import java.util.Set;

public abstract class BaseIncomingBroadcast {
    /**
     * Sent as its ordinal, so sender and receiver must agree on this order; reordering or
     * inserting constants changes which broadcast an existing number maps to.
     */
    public enum Method {onConversationMessage, onDirectMessage, onReConnect, onDisconnect, onAmbientPresence, onAmbientPresenceBulk}

    private static final String TAG = "BaseIncomingBroadcast";

    public static final String INCOMING_DATA_ACTION = "com.path.paperboy.messageservice.RemoteXMPPService.INCOMING_DATA";

    /**
     * Shared by every receiver; createFromIntent hands it to each Bundle so parcelable extras of
     * app classes can be unmarshalled, which means it must be set before such broadcasts are read.
     */
    private static ClassLoader classLoader;

    Method method;

    public BaseIncomingBroadcast(Method method) {
        this.method = method;
    }

    public Intent toIntent() {
        Intent intent = new Intent(INCOMING_DATA_ACTION);
        intent.putExtra("method", method.ordinal());
        writeToBundle(intent);
        return intent;
    }

    public static void setClassLoader(ClassLoader classLoader) {
        BaseIncomingBroadcast.classLoader = classLoader;
    }

    public static ClassLoader getClassLoader() {
        return classLoader;
    }

    public static <T extends BaseIncomingBroadcast> T createFromIntent(Intent intent) {
        if(intent==null) {
            Logger.error("called with null intent");
            return null;
        }
        Bundle bundle = intent.getExtras();
        if(bundle==null) {
            Logger.error("called with intent w/o extras");
            return null;
        }
        // Must come before the first getInt or getParcelable, since the first read unparcels the
        // whole bundle with the loader set at that moment.
        bundle.setClassLoader(classLoader);
        // -1 marks a missing key, because real ordinals start at 0.
        int methodOrdinal = bundle.getInt("method", -1);
        if(methodOrdinal==-1) {
            StringBuilder keysInExtra = new StringBuilder();
            Set<String> keys = bundle.keySet();
            if(keys!=null) {
                for(String key:keys) {
                    keysInExtra.append(key).append(",");
                }
            }
            Logger.error("broadcast intent without proper method. keys: %s", keysInExtra.toString());
            return null;
        }

        Method method = Method.values()[methodOrdinal];
        BaseIncomingBroadcast broadcast;
        // Both connection events carry no payload and share EmptyBroadcast; a Method added without
        // a case here makes this method log and return null.
        switch (method) {
            case onReConnect:
            case onDisconnect:
                broadcast = new EmptyBroadcast(method);
                break;
            case onConversationMessage:
                broadcast = new OnConversationMessageBroadcast();
                break;
            case onDirectMessage:
                broadcast = new OnDirectMessageBroadcast();
                break;
            case onAmbientPresence:
                broadcast = new OnAmbientPresenceBroadcast();
                break;
            case onAmbientPresenceBulk:
                broadcast = new OnAmbientPresenceBulkBroadcast();
                break;
            default:
                Logger.log("could not find related broadcast for method %s", method.name());
                return null;
        }
        broadcast.readFromBundle(bundle);
        if(broadcast.validate()) {
            // Unchecked cast: the caller's T must match the subclass chosen above, or the caller
            // gets a ClassCastException.
            return (T) broadcast;
        } else {
            Logger.error("could not validate received broadcast for method %s", method.name());
            return null;
        }
    }

    public Method getMethod() {
        return method;
    }

    abstract void writeToBundle(Intent intent);
    abstract void readFromBundle(Bundle bundle);
    abstract boolean validate();
}
