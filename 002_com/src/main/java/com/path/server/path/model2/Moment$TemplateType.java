package com.path.server.path.model2;

/**
 * Template layouts for a moment.
 */
public enum Moment$TemplateType {
        small,
        large,
        map
    }
