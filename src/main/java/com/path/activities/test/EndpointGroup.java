/*
 * Builds the endpoint picker from eight fixed-host checkboxes, the x-route and custom choices, and
 * the request delay field. Each item holds this group, so a toggle can call refreshAll and update
 * all of its siblings.
 */
package com.path.activities.test;

import com.path.base.fragments.settings.bubble.SettingItem;
import com.path.common.util.guava.Lists;

import java.util.List;

class EndpointGroup {
    @SuppressWarnings("unchecked")
    private final List<? extends SettingItem> items = Lists.newArrayList (
            new ProductionEndpointSetting(this),
            new StagingEndpointSetting(this),
            new Staging2EndpointSetting(this),
            new QaEndpointSetting(this),
            new XRouteEndpointSetting(this),
            new AlphaEndpointSetting(this),
            new Dev4EndpointSetting(this),
            new Dev5EndpointSetting(this),
            new Dev6EndpointSetting(this),
            new CustomEndpointSetting(this),
            new ArtificialRequestDelaySetting(this)
    );

    public List<? extends SettingItem> getItems() {
        // Returns the live list itself, not a copy.
        return items;
    }

    public void refreshAll() {
        for (SettingItem i : getItems()) {
            i.refresh();
        }
    }
}
