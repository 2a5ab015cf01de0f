package com.path.talk.controllers.message;

/**
 * Holds the requested participant count and the allowed limit.
 */
public class MessageController$MaxNumberOfParticipantsExceededException extends Exception{
    int given;
    int limit;
}
