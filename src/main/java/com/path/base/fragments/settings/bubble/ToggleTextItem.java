package com.path.base.fragments.settings.bubble;

/**
 * Checkbox row whose checkbox is restyled by the subclass into an On/Off text label.
 */
public abstract class ToggleTextItem extends CheckboxItem {
}
