/*
 * Maps each ValidationError constant, by ordinal, to a case number: INVALID_EMAIL to 1,
 * INVALID_PASSWORD to 2, INVALID_PHONE to 3. Any other constant stays at 0.
 */
package com.path.base.fragments.nux;

class ValidationErrorSwitchMap {
    static final int[] $SwitchMap$com$path$base$fragments$nux$NuxSignupCardFragment$ValidationError = new int[NuxSignupCardFragment.ValidationError.values().length];

    static {
        // Each entry is set inside its own try, so a constant missing at run time only leaves its
        // slot at 0 instead of stopping class loading.
        try {
            $SwitchMap$com$path$base$fragments$nux$NuxSignupCardFragment$ValidationError[NuxSignupCardFragment.ValidationError.INVALID_EMAIL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$base$fragments$nux$NuxSignupCardFragment$ValidationError[NuxSignupCardFragment.ValidationError.INVALID_PASSWORD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$path$base$fragments$nux$NuxSignupCardFragment$ValidationError[NuxSignupCardFragment.ValidationError.INVALID_PHONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
