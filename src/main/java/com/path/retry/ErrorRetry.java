/*
 * Shared RxJava functional objects for error handling: a retry predicate that takes an attempt
 * count and an error, and three consumers that report the error, log it, or drop it. The predicate
 * keeps retrying only server-side HTTP failures and I/O failures, and only while the count stays
 * below its cap.
 */
package com.path.retry;

import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.Logger;

import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import org.apache.http.client.HttpResponseException;

public final class ErrorRetry {
    public static final BiPredicate<Integer, Throwable> retryPredicate = (integer, throwable) -> shouldRetry(integer, throwable);
    public static final Consumer<Throwable> reportError = ErrorReporting::report;
    public static final Consumer<Throwable> logError = Logger::error;
    public static final Consumer<Throwable> ignoreError = throwable -> ignore(throwable);

    // Retries up to 20 attempts on 5xx server errors (except 501) and on I/O failures.
    private static boolean shouldRetry(Integer integer, Throwable throwable) {
        // At a count of 20 or more nothing is retried, whatever the error: a count of 19 may still
        // retry, and 20 stops.
        if (integer >= 20) {
            return false;
        }
        final boolean shouldRetry;
        if (throwable instanceof HttpResponseException) {
            int statusCode = ((HttpResponseException) throwable).getStatusCode();
            // Only 500 and 502 through 599 pass; for example, 503 retries while 501 and 404 stop.
            shouldRetry = statusCode != 501 && statusCode >= 500 && statusCode < 600;
            if (shouldRetry) {
                Logger.debug("retry error code : %d", statusCode);
            }
        } else {
            // Any other error retries only if it is an IOException or one of its subclasses, and
            // it is then logged at error level rather than debug.
            shouldRetry = throwable instanceof IOException;
            if (shouldRetry) {
                Logger.error(throwable);
            }
        }
        return shouldRetry;
    }

    private static void ignore(Throwable throwable) {

    }
}
