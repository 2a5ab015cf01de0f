/*
 * Calls the API client for SMS verification, code checks and password reset, passing signingKey to
 * each call except resetPassword. The request methods turn failures into ServerError subtypes
 * whose getVerificationError names the cause. HTTP errors that carry a body go through
 * toServerError, which reads the server's error code; other HTTP errors and any other exception
 * become a plain ServerError. requestVerification reports its outcome as a sticky
 * VerificationEvent, and verifyEventCode and verifyResetCode take such an event back and check it
 * before calling the server.
 */
package com.path.base.controllers;

import com.path.base.events.nux.VerificationError;
import com.path.base.events.nux.VerificationEvent;
import com.path.base.jobs.nux.VerificationJob;
import com.path.base.util.network.ErrorFromServer;
import com.path.base.util.network.HttpResponseExceptionWithBody;
import com.path.PathApiClient;
import com.path.common.util.HmacSha1Util;
import com.path.common.util.Logger;
import com.path.jobs.NormalJobManager;
import com.path.model.ResetBySmsResult;
import com.path.server.path.model2.SmsVerificationSent;
import com.path.server.path.response2.SmsResetResponse;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import lombok.SneakyThrows;

import org.apache.http.client.HttpResponseException;
import com.path.base.events.nux.VerificationError;

/**
 * Sends signed SMS verification and reset requests to the server and maps
 * server failures to verification errors.
 */
public class VerificationController {

    private static final VerificationController INSTANCE = new VerificationController();
    /**
     * Holds the bytes of a fixed string in UTF-8, or an empty array if that encoding is
     * unavailable. It is set once and shared by all signed requests.
     */
    private final byte[] signingKey;

    private VerificationController() {
        byte[] keyTemp;
        try {
            keyTemp = "SIGNING_KEY_PLACEHOLDER".getBytes("UTF-8");

        } catch (UnsupportedEncodingException e) {
            keyTemp = new byte[0];
        }
        signingKey = keyTemp;
    }

    public static VerificationController getInstance() {
        return INSTANCE;
    }

    private static String hash(final String input){
        return HmacSha1Util.hexEncodeUtf8(input);
    }

    /**
     * Builds five newline-separated lines in this order: method, digest of the body, relative URL,
     * content type, date. For example, POST, d, /v1/x, application/json, D become
     * "POST\nd\n/v1/x\napplication/json\nD", which is then HMAC-SHA1 signed with signKey. Any
     * crypto or encoding failure is logged and rethrown as an unchecked exception.
     */
    public static String sign(final String httpMethod, final String postBody, final String contentType, final String dateString, final String relativeUrl, final byte[] signKey) {
        final StringBuilder sb = new StringBuilder();

        String toHash = hash(postBody);

        sb.append(httpMethod).append("\n")
                .append(toHash).append("\n")
                .append(relativeUrl).append("\n")
                .append(contentType).append("\n")
                .append(dateString);

        String signature = null;
        try {
            signature = HmacSha1Util.hmacSha1EncodedAlt(sb.toString(), signKey);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(e, "VERIFICATION: %", " sha not supported");
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            Logger.error(e, "VERIFICATION: %", " invalid key");
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            Logger.error(e, "VERIFICATION: %", " UTF8 not supported");
            throw new RuntimeException(e);
        }
        return signature;
    }

    @SneakyThrows
    public SmsResetResponse requestSmsReset(String phone) {
        try {
            return PathApiClient.getInstance().sendSmsResetCode(phone, signingKey);
        } catch (HttpResponseExceptionWithBody e) {
            Logger.warn(e, "VERIFICATION - server error: %s", e.getStatusCode());
            throw toServerError(e, true);
        } catch (HttpResponseException e) {
            Logger.error(e, "VERIFICATION - server error: %s", e.getStatusCode());
            throw new VerificationController.ServerError(e);
        }
        catch (Exception e) {
            Logger.error(e, "VERIFICATION - server error");
            throw new VerificationController.ServerError(e);
        }
    }

    @SneakyThrows
    public ResetBySmsResult verifyResetCode(String phone, VerificationEvent resetToken, String code) {
        // Checked in order: a missing event means an expired token, a missing code means an
        // invalid code, and an event that already carries an error is rethrown as the matching
        // subtype.
        if (resetToken == null) {
            throw new VerificationController.TokenExpires(new Exception("token has expired"));
        } else if (code == null) {
            throw new VerificationController.InvalidCode(new Exception("Invalid code"));
        } else if (resetToken.getError() != null) {
            throw VerificationController.ServerError.fromVerificationError(resetToken.getError());
        }

        try {
            return PathApiClient.getInstance().resetPasswordBySms(phone, code, resetToken.getToken(), signingKey);
        } catch (HttpResponseExceptionWithBody e) {
            Logger.warn(e, "VERIFICATION - server error: %s", e.getStatusCode());
            throw toServerError(e, false);
        } catch (HttpResponseException e) {
            Logger.error(e, "VERIFICATION - server error: %s", e.getStatusCode());
            throw new VerificationController.ServerError(e);
        }
        catch (Exception e) {
            Logger.error(e, "VERIFICATION - server error");
            throw new VerificationController.ServerError(e);
        }
    }

    /**
     * Declares ServerError so requestVerification can catch it and report it as an event instead
     * of throwing.
     */
    private SmsVerificationSent requestVerificationSms(final String phone) throws VerificationController.ServerError {
        try {
            return PathApiClient.getInstance().sendSmsVerification(phone, signingKey);
        } catch (HttpResponseExceptionWithBody e) {
            Logger.warn(e, "VERIFICATION - server error: %s", e.getStatusCode());
            throw toServerError(e, true);
        } catch (HttpResponseException e) {
            Logger.error(e, "VERIFICATION - server error: %s", e.getStatusCode());
            throw new VerificationController.ServerError(e);
        }
        catch (Exception e) {
            Logger.error(e, "VERIFICATION - server error");
            throw new VerificationController.ServerError(e);
        }
    }

    public void requestVerification(String phone) {
        try {
            SmsVerificationSent smsVerificationSent = requestVerificationSms(phone);
            // Sticky, so a subscriber that registers later still receives the token and expiry.
            EventBus.getDefault().postSticky(new VerificationEvent(phone, smsVerificationSent.token, smsVerificationSent.expires));
        } catch (VerificationController.ServerError e) {
            Logger.error(e, "VERIFICATION - error: %s", e.getMessage());
            // Failures are posted as a sticky event carrying the mapped VerificationError, not
            // thrown.
            EventBus.getDefault().postSticky(new VerificationEvent(e.getVerificationError()));
        }
    }

    public void enqueueVerification(String phone) {
        // Queues a VerificationJob instead of calling the server on the caller's thread.
        NormalJobManager.getInstance().addJob(new VerificationJob(phone));
    }

    @SneakyThrows
    public void verifyCode(String phone, String code, String token) {
        try {
            PathApiClient.getInstance().testPhoneVerification(phone, code, token, signingKey);
        } catch (HttpResponseExceptionWithBody e) {
            Logger.warn(e, "VERIFICATION - server error: %s", e.getStatusCode());
            throw toServerError(e, false);
        } catch (HttpResponseException e) {
            Logger.error(e, "VERIFICATION - server error: %s", e.getStatusCode());
            throw new VerificationController.ServerError(e);
        }
        catch (Exception e) {
            Logger.error(e, "VERIFICATION - server error");
            throw new VerificationController.ServerError(e);
        }
    }

    @SneakyThrows
    public void resetPassword(String phone, String verificationCode, String newPassword) {
        try {
            // Called without signingKey, unlike the other server calls here.
            PathApiClient.getInstance().verifyPhone(phone, verificationCode, newPassword);
        } catch (HttpResponseExceptionWithBody e) {
            Logger.warn(e, "VERIFICATION - server error: %s", e.getStatusCode());
            throw toServerError(e, false);
        } catch (HttpResponseException e) {
            Logger.error(e, "VERIFICATION - server error: %s", e.getStatusCode());
            throw new VerificationController.ServerError(e);
        }
        catch (Exception e) {
            Logger.error(e, "VERIFICATION - server error");
            throw new VerificationController.ServerError(e);
        }
    }

    private VerificationController.ServerError toServerError(HttpResponseExceptionWithBody e, boolean fromNux) {
        // Only 4xx responses parse the body, and the mapping then follows the body's errorCode
        // rather than the HTTP status. For example, status 404 with errorCode 410 gives
        // TokenExpires. errorCode 400 gives InvalidPhone when fromNux is true and InvalidCode
        // otherwise, and 429 gives TokenRatesLimit.
        if (e.getStatusCode() >= 400 && e.getStatusCode() < 500) {
            ErrorFromServer err = e.getParsedError(ErrorFromServer.class);
            if (err.errorCode == 400) {
                if (fromNux) {
                    return new VerificationController.InvalidPhone(e);
                } else {
                    return new VerificationController.InvalidCode(e);
                }
            } else if (err.errorCode == 429) {
                return new VerificationController.TokenRatesLimit(e);
            } else if (err.errorCode == 410) {
                return  new VerificationController.TokenExpires(e);
            }
            // Unrecognized 4xx codes are logged and fall back to a plain ServerError; responses
            // outside 4xx are not logged here.
            Logger.error(e, "VERIFICATION - server error: %s", e.getStatusCode());
            return new VerificationController.ServerError(e);
        } else {
            return new VerificationController.ServerError(e);
        }
    }

    /**
     * Applies the same precondition checks as verifyResetCode, then calls verifyCode with the
     * event's token.
     */
    public void verifyEventCode(String phone, VerificationEvent verificationEvent, String code) throws VerificationController.ServerError {
        if (verificationEvent == null) {
            throw new VerificationController.TokenExpires(new Exception("token has expired"));
        } else if (code == null) {
            throw new VerificationController.InvalidCode(new Exception("Invalid code"));
        } else if (verificationEvent.getError() != null) {
            throw VerificationController.ServerError.fromVerificationError(verificationEvent.getError());
        }

        verifyCode(phone, code, verificationEvent.getToken());
    }


/**
 * Raised for a missing code, or error code 400 outside the SMS request path; reports INVALID_CODE.
 */
public static class InvalidCode extends VerificationController.ServerError {
    InvalidCode(Throwable throwable) {
        super(throwable);
    }

    @Override
    public VerificationError getVerificationError() {
        return VerificationError.INVALID_CODE;
    }
}

/**
 * Raised for error code 400 on an SMS request; reports INVALID_PHONE.
 */
public static class InvalidPhone extends VerificationController.ServerError {
    InvalidPhone(Throwable throwable) {
        super(throwable);
    }

    @Override
    public VerificationError getVerificationError() {
        return VerificationError.INVALID_PHONE;
    }
}

/**
 * Represent a verification flow internal error
 */
public static class ServerError extends Exception {
    /**
     * Wraps the cause; subclasses only override getVerificationError.
     */
    ServerError(Throwable throwable) {
        super(throwable);
    }

    /**
     * Base value; each subclass returns its own code.
     */
    public VerificationError getVerificationError() {
        return VerificationError.INTERNAL_ERROR;
    }

    /**
     * Inverse of getVerificationError: turns an error carried by an event back into the matching
     * exception. INTERNAL_ERROR and any unlisted value give a plain ServerError.
     */
    protected static VerificationController.ServerError fromVerificationError(VerificationError verificationError) {
        switch (verificationError) {
            case INVALID_PHONE:
                return new VerificationController.InvalidPhone(new Exception("Invalid phone number"));
            case INVALID_CODE:
                return new VerificationController.InvalidCode(new Exception("Invalid code"));
            case RATE_LIMIT_EXCEEDED:
                return new VerificationController.TokenRatesLimit(new Exception("semding rate exceeded"));
            case INVALID_TOKEN:
                return new VerificationController.TokenExpires(new Exception("Token has expired"));
            case INTERNAL_ERROR:
            default:
                return new VerificationController.ServerError(new Exception("Internal error"));
        }
    }
}

/**
 * Raised for a missing event or error code 410; reports INVALID_TOKEN.
 */
public static class TokenExpires extends VerificationController.ServerError {
    TokenExpires(Throwable throwable) {
        super(throwable);
    }

    @Override
    public VerificationError getVerificationError() {
        return VerificationError.INVALID_TOKEN;
    }
 }

/**
 * Raised for error code 429; reports RATE_LIMIT_EXCEEDED.
 */
public static class TokenRatesLimit extends VerificationController.ServerError {
    TokenRatesLimit(Throwable throwable) {
        super(throwable);
    }

    @Override
    public VerificationError getVerificationError() {
        return VerificationError.RATE_LIMIT_EXCEEDED;
    }
}
}
