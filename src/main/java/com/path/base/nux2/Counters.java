/*
 * Holds three mutable int counts with no behaviour; each starts at zero.
 */
package com.path.base.nux2;

class Counters {
    int thirdCount, secondCount, firstCount;
}
