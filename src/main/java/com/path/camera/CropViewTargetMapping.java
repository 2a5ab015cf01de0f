/*
 * Builds a static table, sized to the number of CropView.Target constants, that gives each listed
 * constant's ordinal a case number from 1 to 8; any ordinal not listed keeps the default 0.
 */
package com.path.camera;

// Lookup table mapping CropView.Target ordinals to switch case numbers.
class CropViewTargetMapping {
    static final int[] TARGET_SWITCH_MAP = new int[CropView.Target.values().length];

    static {
        // Each assignment sits in its own try so that a constant missing at run time raises
        // NoSuchFieldError only for its own slot, which then stays 0, while the rest are still
        // filled.
        try {
            TARGET_SWITCH_MAP[CropView.Target.W.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            TARGET_SWITCH_MAP[CropView.Target.E.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            TARGET_SWITCH_MAP[CropView.Target.N.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            TARGET_SWITCH_MAP[CropView.Target.S.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            TARGET_SWITCH_MAP[CropView.Target.NW.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            TARGET_SWITCH_MAP[CropView.Target.NE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            TARGET_SWITCH_MAP[CropView.Target.SW.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            TARGET_SWITCH_MAP[CropView.Target.SE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
    }
}
