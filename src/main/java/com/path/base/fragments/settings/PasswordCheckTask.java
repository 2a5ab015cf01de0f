package com.path.base.fragments.settings;

import android.app.Activity;

/**
 * Password re-check started from a screen other than a settings fragment (the password changer
 * popover). It checks the password with the server like every SettingsAuthTask; subclasses say
 * what follows a pass (onComplete) and a rejected password (dispatchStart).
 */
public abstract class PasswordCheckTask extends SettingsAuthTask {

    public PasswordCheckTask(Activity activity, String password, int messageRes) {
        super(activity, password, messageRes);
    }
}
