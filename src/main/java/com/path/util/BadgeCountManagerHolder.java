/*
 * Creates the single BadgeCountManager when this class is first initialized.
 */
package com.path.util;

class BadgeCountManagerHolder {
    static final BadgeCountManager instance = new BadgeCountManager();
}
