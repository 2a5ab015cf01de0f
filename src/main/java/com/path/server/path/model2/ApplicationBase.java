/*
 * ApplicationBase holds the state that Application reads and writes, and merges one instance into
 * another. updateNotNull copies each non-null field of the given Application onto this object and
 * treats null as "leave unchanged", so this method can never clear a field. Nested Links and Icons
 * objects are copied by reference and are not merged field by field.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;

import java.io.Serializable;

public abstract class ApplicationBase implements JsonSerializable, SupportsUpdateNotNull<Application>, ValidateIncoming, Serializable {

    public String id;
    public String name;

    public Application.Links links;

    public Application.Icons icons;

    public Integer color;

    public ApplicationBase() {
    }

    public ApplicationBase(String id) {
        this.id = id;
    }

    public ApplicationBase(String id, String name, Application.Links links, Application.Icons icons, Integer color) {
        this.id = id;
        this.name = name;
        this.links = links;
        this.icons = icons;
        this.color = color;
    }

    //<editor-fold desc="SupportsUpdateNotNull method">
    @Override
    public void updateNotNull(Application application) {
        // Merging an object into itself would only reassign each field to its own value, so it
        // returns at once.
        if (this == application) {
            return;
        }
        if (application.id != null) {
            this.id = application.id;
        }
        if (application.name != null) {
            this.name = application.name;
        }
        if (application.links != null) {
            // The whole Links object is replaced. Afterwards both Application instances share the
            // same Links instance, so a later change to it through either one is visible through
            // the other.
            this.links = application.links;
        }
        if (application.icons != null) {
            // The same sharing applies here: the Icons object is taken over by reference, not
            // copied.
            this.icons = application.icons;
        }
        if (application.color != null) {
            this.color = application.color;
        }
    }
    //</editor-fold>

    public void onBeforeSave() {

    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public Application.Icons getIcons() {
        return icons;
    }

    public void setIcons(Application.Icons icons) {
        this.icons = icons;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Application.Links getLinks() {
        return links;
    }

    public void setLinks(Application.Links links) {
        this.links = links;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
