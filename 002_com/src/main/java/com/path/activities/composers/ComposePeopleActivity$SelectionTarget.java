package com.path.activities.composers;

/**
 * Which list on the moment the picker edits.
 */
public enum ComposePeopleActivity$SelectionTarget {
        TAGGING, PRIVATE_SHARING;
    }
