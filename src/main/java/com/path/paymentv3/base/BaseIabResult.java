package com.path.paymentv3.base;

/**
 * Outcome of a billing operation: the billing service's response code and a message.
 */
public class BaseIabResult {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public enum Type {
        OK, USER_CANCELED, BILLING_UNAVAILABLE, ITEM_UNAVAILABLE, ALREADY_OWNED, NOT_OWNED, ERROR
    }

    private final int response;
    private final String message;

    public BaseIabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public Type getType() {
        switch (response) {
            case BILLING_RESPONSE_RESULT_OK:
                return Type.OK;
            case BILLING_RESPONSE_RESULT_USER_CANCELED:
                return Type.USER_CANCELED;
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                return Type.BILLING_UNAVAILABLE;
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                return Type.ITEM_UNAVAILABLE;
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                return Type.ALREADY_OWNED;
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                return Type.NOT_OWNED;
            default:
                return Type.ERROR;
        }
    }

    @Override
    public String toString() {
        return "IabResult: " + response + " " + message;
    }
}
