/*
 * Carries the text and URL strings of one ad: template, title, description, button and sponsored
 * text, icon and image URLs, a target URL, and a feedback URL with its payload. parse maps each
 * snake_case JSON key to a camelCase field. unparse writes the same eleven keys back, so parsing
 * the output of unparse restores every field. Unlike the other models it implements no validation
 * or merge interface.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public class InHouseAd implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    public String adTemplate;
    public String feedbackUrl;
    public String buttonText;
    public String description;
    public String title;
    public String id;
    public String targetUrl;
    public String iconUrl;
    public String imageUrl;
    public String sponsoredText;
    public String feedbackPayload;

    @Override
    public boolean parse(Parser parser) throws IOException {
        // Every value is read with getString, so each field holds raw text. A key not listed
        // returns false and leaves all fields as they were.
        switch (parser.getName()) {
            case "ad_template":
                adTemplate = parser.getString();
                return true;
            case "feedback_url":
                feedbackUrl = parser.getString();
                return true;
            case "button_text":
                buttonText = parser.getString();
                return true;
            case "description":
                description = parser.getString();
                return true;
            case "title":
                title = parser.getString();
                return true;
            case "id":
                id = parser.getString();
                return true;
            case "target_url":
                targetUrl = parser.getString();
                return true;
            case "icon_url":
                iconUrl = parser.getString();
                return true;
            case "image_url":
                imageUrl = parser.getString();
                return true;
            case "feedback_payload":
                feedbackPayload = parser.getString();
                return true;
            case "sponsored_text":
                sponsoredText = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // sponsored_text and feedback_payload are written in the opposite order from the cases in
        // parse. parse matches keys by name, so this order does not affect a round trip.
        unparser
                .writeField("ad_template", adTemplate)
                .writeField("feedback_url", feedbackUrl)
                .writeField("button_text", buttonText)
                .writeField("description", description)
                .writeField("title", title)
                .writeField("id", id)
                .writeField("target_url", targetUrl)
                .writeField("icon_url", iconUrl)
                .writeField("image_url", imageUrl)
                .writeField("sponsored_text", sponsoredText)
                .writeField("feedback_payload", feedbackPayload)
        ;
    }
}
