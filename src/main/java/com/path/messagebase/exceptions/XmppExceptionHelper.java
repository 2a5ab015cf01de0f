/*
 * Maps XMPP error text to typed ParcelableException subclasses by substring matching. Each public
 * check method tests one pattern and throws on a match, doing nothing for null. convert runs every
 * check in turn and returns the first exception thrown, otherwise an XMPPWrappedException.
 * checkIllegalState, checkNodeDoesNotExist and convert match a lowercased copy, while
 * checkConnection, check500 and check400 match the text as given, so case matters there.
 */
package com.path.messagebase.exceptions;

import java.util.Locale;

public class XmppExceptionHelper {
    public static void checkIllegalState(String errorMessage) throws XmppIllegalStateException {
        if(errorMessage == null) {
            return;
        }
        // Lowercasing with the default locale first lets a message such as "No Response" match the
        // lowercase patterns.
        errorMessage = errorMessage.toLowerCase(Locale.getDefault());
        _checkIllegalState(errorMessage);
    }
    
    public static void checkNodeDoesNotExist(String errorMessage) throws NodeDoesNotExistException {
        if(errorMessage == null) {
            return;
        }
        errorMessage = errorMessage.toLowerCase(Locale.getDefault());
        _checkNodeDoesNotExists(errorMessage);
    }
    
    public static void checkConnection(String errorMessage) throws XmppConnectionException {
        if(errorMessage == null) {
            return;
        }
        // The text is matched as given, so "Could Not Connect" does not throw here, though convert
        // would catch it after lowercasing.
        _checkConnection(errorMessage);
    }

    public static void check500(String errorMessage) throws Xmpp500Exception {
        if(errorMessage == null) {
            return;
        }
        _check500(errorMessage);
    }

    public static void check400(String errorMessage) throws Xmpp400Exception {
        if(errorMessage == null) {
            return;
        }
        _check400(errorMessage);
    }
    
    private static void _check500(String errorMessage) throws Xmpp500Exception {
        if(errorMessage.contains("internal-server-error")) {
            throw new Xmpp500Exception(errorMessage);
        }
    }

    private static void _check400(String errorMessage) throws Xmpp400Exception {
        if(errorMessage.contains("bad-request")) {
            throw new Xmpp400Exception(errorMessage);
        }
    }

    private static void _checkConnection(String errorMessage) throws XmppConnectionException {
        if(errorMessage.contains("could not connect")) {
            throw new XmppConnectionException(errorMessage);
        }
    }

    private static void _checkIllegalState(String errorMessage) throws XmppIllegalStateException {
        // expects lowercased message
        if(errorMessage.contains("no response") || errorMessage.contains("not connected")) {
            throw new XmppIllegalStateException(errorMessage);
        }
    }
    
    private static void _checkNodeDoesNotExists(String errorMessage) throws NodeDoesNotExistException {
        // expects lowercased message
        if(errorMessage.contains("item-not-found")) {
            throw new NodeDoesNotExistException(errorMessage);
        }
    }
    
    public static ParcelableException convert(Throwable throwable) {
        String errorMessage = throwable.getMessage();
        if(errorMessage == null) {
            // A null message skips every check and yields an XMPPWrappedException with a null
            // message.
            return new XMPPWrappedException(errorMessage);
        }
        errorMessage = errorMessage.toLowerCase(Locale.getDefault());
        // The order sets precedence: a message containing both "not connected" and
        // "internal-server-error" becomes an XmppIllegalStateException, because the first throw
        // wins.
        try {
            _checkIllegalState(errorMessage);
            _checkConnection(errorMessage);
            _checkNodeDoesNotExists(errorMessage);
            _check500(errorMessage);
            _check400(errorMessage);
        } catch (ParcelableException e) {
            return e;
        }
        
        // The wrapped exception carries the lowercased text, not the original casing.
        return new XMPPWrappedException(errorMessage);
    }
}
