/*
 * Client-side reading of a call's result: each subclass passes the XmppServiceResponse to this
 * constructor, which throws when the call failed, so a constructed response always holds a
 * successful result.
 */
package com.path.messageservice.calls;

import android.os.Parcelable;

import com.path.common.util.Logger;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.exceptions.XMPPWrappedException;
import com.path.messageservice.XmppServiceResponse;

public abstract class BaseResponse {
    XmppServiceResponse response;

    protected BaseResponse(XmppServiceResponse response) throws ParcelableException {
        this.response = response;
        // A ParcelableException error is rethrown as is; any other error, or no error at all,
        // becomes an XMPPWrappedException carrying the error's toString or a fixed message.
        if(!response.isSuccessful()) {
            Parcelable rawException = response.getError();
            if(rawException instanceof ParcelableException) {
                throw (ParcelableException) rawException;
            } else if(rawException!=null) {
                Logger.error("received an error from xmpp service that client does not understand. bad...");
                throw new XMPPWrappedException(rawException.toString());
            } else {
                throw new XMPPWrappedException("unsuccessfull call");
            }
        }
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }
}
