package com.path.base.exceptions;

import java.io.IOException;

/**
 * Signals a failed response from the server.
 */
public class ServerResponseException extends IOException {
}
