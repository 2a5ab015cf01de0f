package com.path;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.path.activities.KirbyEntryPointActivity;
import com.path.base.activities.nux.NuxSplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheSignUpSplashWhenNobodyIsLoggedIn() {
        assertEquals(KirbyApp.class, RuntimeEnvironment.getApplication().getClass());
        KirbyEntryPointActivity launcher = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NuxSplashScreen.class.getName(), next.getComponent().getClassName());
    }
}
