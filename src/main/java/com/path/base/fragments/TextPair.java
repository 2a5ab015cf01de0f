/*
 * Mutable label and detail strings, both null until set through their setters.
 */
package com.path.base.fragments;

public class TextPair {

    private String label;
    private String detail;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
