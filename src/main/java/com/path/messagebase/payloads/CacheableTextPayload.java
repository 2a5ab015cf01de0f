/*
 * Lets a text payload keep a formatted copy of its text.
 */
package com.path.messagebase.payloads;

public interface CacheableTextPayload {
    public String getText();
    public CharSequence getFormattedText();
    public void setFormattedText(CharSequence formattedText);
}
