package com.path.events.ui;

/**
 * Asks the screen showing the feed to start phone number verification.
 */
public class VerifyPhoneNumberEvent {
}
