package com.path.server.path.model2;

/**
 * Media kind of a track, derived from its URL extension.
 */
public enum ItunesMusic$Type {
    VIDEO,AUDIO
}
