/*
 * Collects cross-fade drawables so a caller can start the fade on all of them together, or reverse
 * all of them, in the order they were added.
 */
package com.path.base.util;

import com.path.base.c.CrossFadeDrawable;
import com.path.common.util.guava.Lists;

import java.util.List;

public class DrawableGroup {

    final List<CrossFadeDrawable> drawables = Lists.newArrayList();

    DrawableGroup() {}

    final void addDrawable(CrossFadeDrawable drawable) {
        drawables.add(drawable);
    }

    public void startAll() {
        for (CrossFadeDrawable drawable : drawables) {
            drawable.startFade();
        }
    }

    public void stopAll() {
        for (CrossFadeDrawable drawable : drawables) {
            drawable.reverseFade();
        }
    }

}
