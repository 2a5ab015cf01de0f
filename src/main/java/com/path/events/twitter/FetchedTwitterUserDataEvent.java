package com.path.events.twitter;

/**
 * Posted when the details of the connected Twitter user have been fetched.
 */
public class FetchedTwitterUserDataEvent {
}
