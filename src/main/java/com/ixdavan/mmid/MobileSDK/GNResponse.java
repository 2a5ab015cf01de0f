/*
 * Wraps a response status string as an enum value. Only the exact strings "OK", "ERROR" and
 * "NO_MATCH" are accepted; any other value throws a RuntimeException.
 */
package com.ixdavan.mmid.MobileSDK;

class GNResponse {

    enum GNResponseStatus {
        OK, ERROR, NO_MATCH
    }

    private GNResponseStatus status;

    GNResponse(final String status) {
        if (status.equals("OK"))
        {
            this.status = GNResponseStatus.OK;
        }
        else if (status.equals("ERROR"))
        {
            this.status = GNResponseStatus.ERROR;
        }
        else if (status.equals("NO_MATCH"))
        {
            this.status = GNResponseStatus.NO_MATCH;
        }
        else
        {
            throw new RuntimeException("unmatched status: " + status);
        }
    }

    GNResponseStatus getStatus() {
        return this.status;
    }
}
