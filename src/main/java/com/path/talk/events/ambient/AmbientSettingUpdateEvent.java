package com.path.talk.events.ambient;

import com.path.messagebase.extensions.presence.AmbientType;

/**
 * Posted when the user turns an ambient presence type on or off.
 */
public class AmbientSettingUpdateEvent {
    private final AmbientType type;
    private final boolean enabled;

    public AmbientSettingUpdateEvent(AmbientType type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }
}
