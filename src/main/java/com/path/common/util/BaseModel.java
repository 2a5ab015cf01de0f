package com.path.common.util;

/**
 * Common supertype of the plain request and response models sent to and read from the server.
 */
public abstract class BaseModel {
}
