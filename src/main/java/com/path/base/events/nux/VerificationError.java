/*
 * Reasons a verification attempt can fail; VerificationEvent's error constructor stores one of
 * them.
 */
package com.path.base.events.nux;

public enum VerificationError {

    INVALID_PHONE, INVALID_CODE, INVALID_TOKEN, RATE_LIMIT_EXCEEDED, INTERNAL_ERROR
}
