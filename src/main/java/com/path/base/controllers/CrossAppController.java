/*
 * Launches a companion app identified by getTargetPackage. Whether it is installed is kept in
 * appInstalled, which is checked through PackageManager on a background thread at construction and
 * again on every AppVisibleEvent. Each launch method goes through tryLaunch, which builds the
 * app's default launch intent or a VIEW intent for a URL in the app's scheme, calls onBeforeLaunch
 * and starts it. When the app is missing or no intent can be built, the subclass's fallback
 * runnable runs instead.
 */
package com.path.base.controllers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.path.base.App;
import com.path.base.events.application.AppVisibleEvent;
import com.path.base.jobs.JobManager;
import com.path.base.util.ThreadUtil;
import com.path.common.util.Ln;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public abstract class CrossAppController extends BaseController {
    JobManager jobManager;
    final PackageManager packageManager;
    /**
     * False until the first background check finishes, so an early launch takes the fallback.
     */
    boolean appInstalled;

    /**
     * One instance serves the startup check and every later visibility check.
     */
    private final Runnable checkInstalledTask = new CheckInstalledTask(this);

    @Inject
    public CrossAppController(EventBus eventBus) {
        jobManager = App.get(JobManager.class);
        this.packageManager = App.getInstance().getPackageManager();
        eventBus.register(this, AppVisibleEvent.class);
        ThreadUtil.runInBackground(checkInstalledTask);
    }

    public boolean isAppInstalled() {
        return appInstalled;
    }

    private void tryLaunch(CrossAppController.LaunchEntryPoint launchEntryPoint, String relativeUrl, Runnable fallback) {
        if (isAppInstalled()) {
            Intent intent = null;
            if (relativeUrl == null) {
                // Null when the package has no launcher activity, which leads to the fallback
                // below.
                intent = packageManager.getLaunchIntentForPackage(getTargetPackage());
            } else {
                String fullUri = InternalUri.convertToScheme(getUriScheme(), relativeUrl);
                // A null conversion leaves intent null and also ends in the fallback.
                if (fullUri != null) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(fullUri));
                    // NEW_TASK is needed because the activity is started from App.getInstance() rather
                    // than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }

            if (intent != null) {
                onBeforeLaunch(launchEntryPoint);
                App.getInstance().startActivity(intent);
            } else {
                Ln.d("Could not launch other app :/");
                fallback.run();
            }
        } else {
            fallback.run();
        }
    }

    protected void onBeforeLaunch(CrossAppController.LaunchEntryPoint launchEntryPoint) {

    }

    public abstract String getTargetPackage();

    protected abstract String getUriScheme();

    protected abstract Runnable getFallbackRunnable(CrossAppController.LaunchEntryPoint entryPoint);

    public void launch(CrossAppController.LaunchEntryPoint entryPoint, String uri) {
        tryLaunch(entryPoint, uri, getFallbackRunnable(entryPoint));
    }

    public void launchDefault(CrossAppController.LaunchEntryPoint entryPoint) {
        launch(entryPoint, (String) null);
    }

    public void launch(CrossAppController.LaunchEntryPoint entryPoint, InternalUriProvider provider) {
        // The provider's toString result is used as the relative URL.
        tryLaunch(entryPoint, provider.toString(), getFallbackRunnable(entryPoint));
    }

    /**
     * EventBus calls this on a background thread, so the package lookup stays off the main thread.
     */
    public void onEventBackgroundThread(AppVisibleEvent event) {
        checkInstalledTask.run();
    }


public interface LaunchEntryPoint {
}

static class CheckInstalledTask implements Runnable {
    final CrossAppController controller;

    CheckInstalledTask(CrossAppController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            // getPackageInfo throws when the package is not installed; any throwable here counts
            // as not installed.
            this.controller.packageManager.getPackageInfo(this.controller.getTargetPackage(), PackageManager.GET_ACTIVITIES);
            this.controller.appInstalled = true;
        } catch (Throwable t) {
            this.controller.appInstalled = false;
        }
    }
}
}
