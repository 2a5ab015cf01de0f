package com.path.paymentv3.util;

import com.path.paymentv3.base.BaseIabResult;

/**
 * A billing query that failed; carries the billing service's result.
 */
public class IabException extends Exception {
    private final BaseIabResult result;

    public IabException(BaseIabResult result) {
        this(result, null);
    }

    public IabException(int response, String message) {
        this(new BaseIabResult(response, message), null);
    }

    public IabException(BaseIabResult result, Exception cause) {
        super(result.getMessage(), cause);
        this.result = result;
    }

    public BaseIabResult getResult() {
        return result;
    }
}
