/*
 * Horizontal swipe directions that SwipeLimitedViewPager derives from successive touch positions.
 */
package com.path.base.views;

enum Direction { NEXT, BEFORE, NEUTRAL }
