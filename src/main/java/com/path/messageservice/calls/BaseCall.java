/*
 * Wraps one IXmppClient operation so that run yields an XmppServiceResponse: subclasses implement
 * onRun, and any exception it throws is turned into an error response instead of propagating.
 */
package com.path.messageservice.calls;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.exceptions.XmppIllegalStateException;
import com.path.messageservice.XmppServiceResponse;

public abstract class BaseCall {
    protected IXmppClient xmppClient;

    protected BaseCall(IXmppClient xmppClient) {
        this.xmppClient = xmppClient;
    }

    public final XmppServiceResponse run() {
        try {
            return onRun();
        } catch (IllegalStateException e) {
            // Only the message survives; it is rewrapped as XmppIllegalStateException before being
            // placed in the response.
            return XmppServiceResponse.createError(new XmppIllegalStateException(e.getMessage()));
        } catch (ParcelableException e) {
            return XmppServiceResponse.createError(e);
        } catch (Throwable t) {
            return XmppServiceResponse.createError(t);
        }
    }

    abstract XmppServiceResponse onRun() throws ParcelableException;
}
