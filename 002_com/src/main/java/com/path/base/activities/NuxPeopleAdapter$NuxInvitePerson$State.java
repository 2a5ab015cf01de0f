package com.path.base.activities;

import java.io.Serializable;

/**
 * Selection state of a person row in the invite list.
 */
public enum NuxPeopleAdapter$NuxInvitePerson$State implements Serializable {
        CHECKED,
        DISABLED
    }
