/*
 * Splash screen that adds the fragment NuxFlowController builds for the "FRAG_TYPE" extra. On each
 * creation it also queues a version check, which opens the announcement URL when the server
 * requires an update. In onResume it drops credentials for a session that is not logged in. For a
 * logged-in user with fragment type 0 it finishes at once with result code 9 and clears
 * NuxSession.
 */
package com.path.base.activities.nux;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.R;
import com.path.activities.AppAnnounceByWebActivity;
import com.path.base.UserSession;
import com.path.base.activities.support.NuxSession;
import com.path.base.controllers.NuxFlowController;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.ActivityHelper;
import com.path.jobs.NormalJobManager;
import com.path.model.VersionResponse;

import org.apache.commons.lang3.StringUtils;

public class NuxSplashScreen extends NuxBaseActivity {

    private int fragmentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        // Stays 0 when there is no intent or when the intent lacks the extra.
        fragmentType = 0;
        final Intent i = getIntent();
        if (null != i) {
            fragmentType = i.getIntExtra("FRAG_TYPE", 0);
        }

        // Only on first creation, since a recreated activity gets the fragment back from the
        // fragment manager and adding it again would stack a duplicate.
        if (savedInstanceState==null) {
            final NuxFlowController nfc = NuxFlowController.getInstance();
            final Fragment f = nfc.createSplashFragment(fragmentType);
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.nux_basic_container, f);
            ft.commit();
        }

        // An urgent job tagged "check-annoucement-first". It is queued on every onCreate, including
        // recreations; it holds this screen, so it is not persisted (the job queue's serializer would
        // fail on the screen and stop the queue's thread).
        NormalJobManager.getInstance().addJob(new PathBaseJob(new JobParamsBuilder(JobPriority.URGENT).setPersistent(false).addTags("check-annoucement-first")) {
            @Override
            public boolean canRunWithoutUser() {
                return true;
            }

            @Override
            protected void onCancel() {

            }

            @Override
            public void onAdded() {

            }

            @Override
            protected boolean shouldReRunOnThrowable(Throwable throwable) {
                return false;
            }

            @Override
            public void onRun() {
                VersionResponse response = PathApiClient.getInstance().getVersionInfo();
                // A missing response or appInfo means no action, and the screen stays as it is.
                if (response == null || response.appInfo == null) {
                    return;
                }

                // Both conditions must hold: a required update and a non-empty URL.
                if (response.appInfo.needForceUpdate && StringUtils.isNotEmpty(response.appInfo.announementUrl)) {
                    if (response.appInfo.announementUrl.contains("market://")) {
                        ActivityHelper.openUrl(NuxSplashScreen.this, response.appInfo.announementUrl);
                    } else {
                        startActivity(AppAnnounceByWebActivity.createIntent(NuxSplashScreen.this, response.appInfo.announementUrl));
                    }
                }
            }

            @Override
            protected int getRetryLimit() {
                return 2;
            }
        });

    }

    public static Intent newIntent(Context context, int fragType) {
        final Intent i = new Intent(context, NuxSplashScreen.class);
        i.putExtra("FRAG_TYPE", fragType);
        return i;
    }

    @Override
    public void onResume() {
        super.onResume();
        // drop stale credentials when the session is not logged in
        final UserSession session = UserSession.getInstance();
        if (!session.isLoggedIn()) {
            session.clearCredentials();
        }
        // isLoggedIn is checked again after the clear. For example, a logged-in user with fragment
        // type 0 gets result 9, the NuxSession instance is cleared, and the screen closes. Any
        // other fragment type keeps the screen open.
        if (session.isLoggedIn() && fragmentType == 0) {
            setResult(9);
            NuxSession.clearInstance();
            finish();
        }
    }

    @Override
    public int getStartIndex() {
        // The splash always reports index 0, whatever its fragment type.
        return 0;
    }

}
