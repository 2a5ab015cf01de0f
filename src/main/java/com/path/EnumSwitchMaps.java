/*
 * Builds lookup arrays once, when the class loads, that turn an enum constant's ordinal into a
 * fixed case number from 1 upward. Switch statements over these two enums can then branch on
 * numbers that do not shift if the enum declarations are reordered. A slot that is never assigned
 * stays 0, which matches no case.
 */
package com.path;

import com.path.messagebase.payloads.PayloadWithFile.Type;
import com.path.server.path.model2.Moment.MomentType;

// Ordinal lookup tables for switches over PayloadWithFile.Type and Moment.MomentType.
class EnumSwitchMaps {
    /**
     * Sized to the enum's constant count, so any ordinal is a valid index; audio maps to 1, video
     * to 2 and photo to 3.
     */
    static final int[] $SwitchMap$com$path$messagebase$payloads$PayloadWithFile$Type = new int[Type.values().length];
    static final int[] $SwitchMap$com$path$server$path$model2$Moment$MomentType;

    static {
        // Each assignment sits in its own try, so a constant missing from the enum at runtime
        // raises NoSuchFieldError, leaves just its slot at 0 and lets class initialization finish.
        try {
            $SwitchMap$com$path$messagebase$payloads$PayloadWithFile$Type[Type.audio.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$path$messagebase$payloads$PayloadWithFile$Type[Type.video.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$path$messagebase$payloads$PayloadWithFile$Type[Type.photo.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Allocated inside the static block, ahead of its eleven assignments. For example, music
        // always maps to 3 wherever it sits among the MomentType constants.
        $SwitchMap$com$path$server$path$model2$Moment$MomentType = new int[MomentType.values().length];
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[MomentType.thought.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[MomentType.sticker.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[MomentType.music.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[MomentType.photo.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[MomentType.people.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[MomentType.place.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[MomentType.video.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[MomentType.book.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[MomentType.movie.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[MomentType.tv.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[MomentType.ambient.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
    }
}
