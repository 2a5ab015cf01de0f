package com.path.base.fragments.settings.bubble;

/**
 * Labelled row with an editable text value; subclasses adjust the field in onEditTextReady.
 */
public abstract class EditTextItem extends LabeledTextItem {
}
