package com.path.server.path.response2;

import java.io.Serializable;

/**
 * Progress states of a life import. none also stands for a missing state.
 */
public enum LifeImportProgressResponse$State implements Serializable {
    none,
    calculating,
    running,
    complete
}
