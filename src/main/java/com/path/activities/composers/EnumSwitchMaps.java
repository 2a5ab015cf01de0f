/*
 * Holds three lookup tables, one for each of the MomentData.Network, Moment.VisibilityType and
 * Moment.MomentType enums. Each table is indexed by a constant's ordinal and gives that constant's
 * case number, counting from 1 in the order listed. Any constant not listed keeps the default
 * value 0. A switch can therefore choose its branch by number and does not depend on the ordinal
 * values themselves. Each table is sized to its enum's values() length, so every ordinal of the
 * loaded enum is a valid index.
 */
package com.path.activities.composers;

import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;

// Ordinal lookup tables for switches over these enums.
class EnumSwitchMaps {

    /**
     * Network table: facebook 1, foursquare 2, twitter 3, tumblr 4.
     */
    static final int[] $SwitchMap$com$path$server$path$request$MomentData$Network = new int[MomentData.Network.values().length];

    /**
     * VisibilityType table: FRIENDS 1, INNER_CIRCLE 2, PRIVATE_SHARING 3, PRIVATE 4, OPEN 5.
     */
    static final int[] $SwitchMap$com$path$server$path$model2$Moment$VisibilityType;

    /**
     * MomentType table, in order from thought through book, numbered 1 to 9.
     */
    static final int[] $SwitchMap$com$path$server$path$model2$Moment$MomentType;

    static {
        // Each assignment has its own catch for NoSuchFieldError. A constant that is missing from
        // the enum loaded at run time therefore leaves only its own slot at 0. Without this, one
        // missing constant would make the whole static initializer fail, and every table would
        // become unusable.
        try {
            $SwitchMap$com$path$server$path$request$MomentData$Network[MomentData.Network.facebook.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$path$server$path$request$MomentData$Network[MomentData.Network.foursquare.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$path$server$path$request$MomentData$Network[MomentData.Network.twitter.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$path$server$path$request$MomentData$Network[MomentData.Network.tumblr.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError e) {

        }
        // The second and third tables are created inside the static block, after the first table
        // has been filled.
        $SwitchMap$com$path$server$path$model2$Moment$VisibilityType = new int[Moment.VisibilityType.values().length];
        try {
            $SwitchMap$com$path$server$path$model2$Moment$VisibilityType[Moment.VisibilityType.FRIENDS.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$VisibilityType[Moment.VisibilityType.INNER_CIRCLE.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$VisibilityType[Moment.VisibilityType.PRIVATE_SHARING.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$VisibilityType[Moment.VisibilityType.PRIVATE.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$VisibilityType[Moment.VisibilityType.OPEN.ordinal()] = 5;
        } catch (java.lang.NoSuchFieldError e) {

        }
        $SwitchMap$com$path$server$path$model2$Moment$MomentType = new int[Moment.MomentType.values().length];
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[Moment.MomentType.thought.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[Moment.MomentType.sticker.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[Moment.MomentType.photo.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[Moment.MomentType.video.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[Moment.MomentType.place.ordinal()] = 5;
        } catch (java.lang.NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[Moment.MomentType.music.ordinal()] = 6;
        } catch (java.lang.NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[Moment.MomentType.movie.ordinal()] = 7;
        } catch (java.lang.NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[Moment.MomentType.tv.ordinal()] = 8;
        } catch (java.lang.NoSuchFieldError e) {

        }
        try {
            $SwitchMap$com$path$server$path$model2$Moment$MomentType[Moment.MomentType.book.ordinal()] = 9;
        } catch (java.lang.NoSuchFieldError e) {

        }
    }
}
