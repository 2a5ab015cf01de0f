/*
 * Builds lookup tables that turn enum constants into small fixed case numbers, one int array per
 * enum type, indexed by ordinal. Each array is sized to the enum's constant count at run time and
 * filled with 1, 2, 3 and so on for the listed constants in the order given, while slots for
 * unlisted constants stay 0. Code switching on an enum can read map[value.ordinal()] and match
 * these numbers, so its cases stay correct even if the enum's constants are reordered. The tables
 * are filled once, when the class is first initialized.
 */
package com.path.activities;

import com.path.base.controllers.NuxFlowController;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.internaluri.providers.composer.ComposersInternalUriProvider;
import com.path.services.DaemonService;

class EnumSwitchMaps {
    /**
     * Only this array is created in its declaration; each of the others is created in the static
     * block just before it is filled.
     */
    static final int[] $SwitchMap$com$path$base$controllers$NuxFlowController$PostNuxType = new int[NuxFlowController.PostNuxType.values().length];
    static final int[] $SwitchMap$com$path$activities$EntryPointActivity$VerificationEntryPoint;
    static final int[] $SwitchMap$com$path$internaluri$providers$app$LaunchAppScreenUri$AppScreenType;
    static final int[] $SwitchMap$com$path$internaluri$providers$composer$ComposersInternalUriProvider$ComposerType;
    static final int[] $SwitchMap$com$path$services$DaemonService$ReminderType;

    static {
        // Each assignment is guarded on its own: NoSuchFieldError is raised when a listed constant
        // is absent from the enum at run time, and catching it leaves that slot at 0 while the
        // rest still fill; if SPLASH were missing, FRIENDS would still map to 1 and VERIFICATION
        // to 3.
        try {
            $SwitchMap$com$path$base$controllers$NuxFlowController$PostNuxType[NuxFlowController.PostNuxType.FRIENDS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$base$controllers$NuxFlowController$PostNuxType[NuxFlowController.PostNuxType.SPLASH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$base$controllers$NuxFlowController$PostNuxType[NuxFlowController.PostNuxType.VERIFICATION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Sized from values().length like the others, so indexing by any constant's ordinal stays
        // in bounds.
        $SwitchMap$com$path$activities$EntryPointActivity$VerificationEntryPoint = new int[EntryPointActivity.VerificationEntryPoint.values().length];
        try {
            $SwitchMap$com$path$activities$EntryPointActivity$VerificationEntryPoint[EntryPointActivity.VerificationEntryPoint.SPLASH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$activities$EntryPointActivity$VerificationEntryPoint[EntryPointActivity.VerificationEntryPoint.CARD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$path$internaluri$providers$app$LaunchAppScreenUri$AppScreenType = new int[LaunchAppScreenUri.AppScreenType.values().length];
        try {
            $SwitchMap$com$path$internaluri$providers$app$LaunchAppScreenUri$AppScreenType[LaunchAppScreenUri.AppScreenType.WELCOME_SCREEN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$internaluri$providers$app$LaunchAppScreenUri$AppScreenType[LaunchAppScreenUri.AppScreenType.SIGNUP_FORM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$internaluri$providers$app$LaunchAppScreenUri$AppScreenType[LaunchAppScreenUri.AppScreenType.SETTINGS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Seven composer types map to 1 through 7 in the order PHOTO, PLACE, THOUGHT, MUSIC, BOOK,
        // TV, MOVIE; any other composer type reads 0.
        $SwitchMap$com$path$internaluri$providers$composer$ComposersInternalUriProvider$ComposerType = new int[ComposersInternalUriProvider.ComposerType.values().length];
        try {
            $SwitchMap$com$path$internaluri$providers$composer$ComposersInternalUriProvider$ComposerType[ComposersInternalUriProvider.ComposerType.PHOTO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$internaluri$providers$composer$ComposersInternalUriProvider$ComposerType[ComposersInternalUriProvider.ComposerType.PLACE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$internaluri$providers$composer$ComposersInternalUriProvider$ComposerType[ComposersInternalUriProvider.ComposerType.THOUGHT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$internaluri$providers$composer$ComposersInternalUriProvider$ComposerType[ComposersInternalUriProvider.ComposerType.MUSIC.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$internaluri$providers$composer$ComposersInternalUriProvider$ComposerType[ComposersInternalUriProvider.ComposerType.BOOK.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$internaluri$providers$composer$ComposersInternalUriProvider$ComposerType[ComposersInternalUriProvider.ComposerType.TV.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$internaluri$providers$composer$ComposersInternalUriProvider$ComposerType[ComposersInternalUriProvider.ComposerType.MOVIE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // Only PHOTO and MUSIC reminders get numbers, 1 and 2; every other reminder type reads 0.
        $SwitchMap$com$path$services$DaemonService$ReminderType = new int[DaemonService.ReminderType.values().length];
        try {
            $SwitchMap$com$path$services$DaemonService$ReminderType[DaemonService.ReminderType.PHOTO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$services$DaemonService$ReminderType[DaemonService.ReminderType.MUSIC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
