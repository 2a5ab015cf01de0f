package com.path.model;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;

import java.io.IOException;
import java.io.Serializable;

/**
 * The Java field announementUrl reads and writes the JSON key "app_store_url". Renaming the field
 * does not change the key.
 */
public class VersionResponse$AppInfo implements JsonSerializable, DisableProguard, Serializable {
    public String currentVersionCode;

    public String currentVersionName;
    public String message;
    public boolean needForceUpdate;
    public String announementUrl;

    @Override
    public boolean parse(Parser parser) {
        // Unknown names return false. Every key here must match one in unparse, or values are lost
        // when saved and reloaded.
        switch (parser.getName()) {
            case "current_version_code":
                currentVersionCode = parser.getString();
                return true;
            case "current_version_name":
                currentVersionName = parser.getString();
                return true;
            case "message":
                message = parser.getString();
                return true;
            case "need_force_update":
                needForceUpdate = parser.getBoolean();
                return true;
            case "app_store_url":
                announementUrl = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.
        writeField("current_version_code", currentVersionCode).
        writeField("current_version_name", currentVersionName).
        writeField("message", message).
        writeField("need_force_update", needForceUpdate).
        writeField("app_store_url", announementUrl);
    }
}
