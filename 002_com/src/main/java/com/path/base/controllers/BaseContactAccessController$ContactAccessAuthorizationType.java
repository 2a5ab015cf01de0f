package com.path.base.controllers;

/**
 * Outcome of a read or sync contact access request: accepted or refused.
 */
public enum BaseContactAccessController$ContactAccessAuthorizationType {
    READ_ACCEPTED,
    READ_REFUSED,
    SYNC_ACCEPTED,
    SYNC_REFUSED
}
