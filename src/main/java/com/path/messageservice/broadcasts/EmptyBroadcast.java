/*
 * Payload-free broadcast for events identified only by their Method; it writes and reads no extras
 * and always validates.
 */
package com.path.messageservice.broadcasts;

import android.content.Intent;
import android.os.Bundle;

public class EmptyBroadcast extends BaseIncomingBroadcast {
    public EmptyBroadcast(Method method) {
        super(method);
    }

    @Override
    void writeToBundle(Intent intent) {
    }

    @Override
    void readFromBundle(Bundle bundle) {
    }

    @Override
    boolean validate() {
        return true;
    }
}
