/*
 * Autoplay setting whose constants carry the lowercase wire strings that toString returns.
 * valueOf(String, AutoPlayMode) maps those strings back and returns the given default for null or
 * for any other string, such as "wifiOnly".
 */
package com.path.server.path.response2;

public enum AutoPlayMode {
    wifiOnly("wifi_only"),
    all("all"),
    never("never");

    private String value;

    AutoPlayMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    public static AutoPlayMode valueOf(String value, AutoPlayMode defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        switch (value){
            case "wifi_only":
                return wifiOnly;
            case "all":
                return all;
            case "never":
                return never;
            default:
                return defaultValue;
        }
    }
}
