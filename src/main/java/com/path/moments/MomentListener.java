package com.path.moments;

/**
 * A screen's listener for the memories it asked for.
 */
public abstract class MomentListener extends TimehopListener {
}
