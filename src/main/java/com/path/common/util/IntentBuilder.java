/*
 * Wraps one Intent and returns itself from each setter, so extras, flags, data and categories can
 * be chained before getIntent hands out that same instance. withTypedExtra derives the extra's key
 * from the value's type and rejects a second value stored under the same key. The static helpers
 * build a readable dump of a Bundle and ready-made email and SMS intents.
 */
package com.path.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A chainable Intent builder.
 *
 */
public class IntentBuilder {

    private final Intent intent;

    public IntentBuilder() {
        this(new Intent());
    }

    public IntentBuilder(Intent intent) {
        this.intent = intent;
    }

    public IntentBuilder(Context context, Class<?> clazz) {
        // The intent is given an explicit component for the given class, so it is delivered only
        // to that class.
        intent = new Intent(context, clazz);
    }

    public IntentBuilder withAction(String action) {
        intent.setAction(action);
        return this;
    }

    public IntentBuilder withCategory(String cat) {
        intent.addCategory(cat);
        return this;
    }

    public IntentBuilder withFlags(int flags) {
        intent.addFlags(flags);
        return this;
    }

    public IntentBuilder withData(Uri data) {
        intent.setData(data);
        return this;
    }

    public IntentBuilder withExtra(String name, String val) {
        intent.putExtra(name, val);
        return this;
    }
    
    public IntentBuilder withExtra(String name, Serializable val) {
        intent.putExtra(name, val);
        return this;
    }
    
    public IntentBuilder withExtra(String name, Parcelable val) {
        intent.putExtra(name, val);
        return this;
    }

    public IntentBuilder withExtra(String name, int val) {
        intent.putExtra(name, val);
        return this;
    }

    public IntentBuilder withExtra(String name, boolean val) {
        intent.putExtra(name, val);
        return this;
    }
    
    public Intent getIntent() {
        // Returns the live instance; later with-calls on this builder still change it.
        return intent;
    }
    

    public IntentBuilder withTypedExtra(Serializable value) {
        String name;
        
        // getDeclaringClass is used because an enum constant with its own body is an anonymous
        // subclass. This way every constant of one enum shares the enum's name as its key.
        if (value instanceof Enum) {
            name = (((Enum<?>) value).getDeclaringClass()).getSimpleName();
        } else {
            name = value.getClass().getSimpleName();
        }
        
        // Keys are unique per type, so adding two values of the same type is rejected with an
        // exception instead of silently overwriting the first.
        if (intent.hasExtra(name)) { 
            throw new RuntimeException("Trying to store multiple intent extras with same key: " + name);
        }
        
        intent.putExtra(name, value);
        return this;
    }
    
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        
        StringBuilder sb = new StringBuilder();
        
        for (String key : bundle.keySet()) {
            Object obj = bundle.get(key);
            sb.append(key);
            sb.append("=");
            // Produces entries like "a=1,b=null" in keySet iteration order. The last comma is
            // removed below, and an empty bundle gives an empty string.
            sb.append(obj != null ? obj : "null");
            sb.append(",");
        }
        
        String toRet = sb.toString();
        
        if (toRet.length() > 0) {
            return toRet.substring(0, toRet.length() - 1);
        } else {
            return toRet;
        }
    }

    public static Intent emailIntent(String email, String subject, String message) {
        return new Intent(android.content.Intent.ACTION_SEND)
                .putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email })
                .putExtra(android.content.Intent.EXTRA_SUBJECT, subject)
                .putExtra(android.content.Intent.EXTRA_TEXT, message)
                .setType("message/rfc822");
    }

    public static Intent smsIntent(String recipient, String message) {
        Logger.error("sms- sms recipient string: %s", recipient);
        // The smsto: scheme addresses the recipient, and the message text goes in the "sms_body"
        // extra that messaging apps read.
        Uri uri = Uri.parse("smsto:" + recipient);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
        smsIntent.putExtra("sms_body", message);
        return smsIntent;
    }
}
