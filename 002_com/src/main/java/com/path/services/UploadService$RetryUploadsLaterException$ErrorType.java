package com.path.services;

/**
 * CONNECTION_ERROR retries by restarting the service, SERVER_ERROR moves on to the next item, and
 * OUT_OF_MEMORY retries after 10 s.
 */
enum ErrorType {
    CONNECTION_ERROR, SERVER_ERROR, OUT_OF_MEMORY
}
