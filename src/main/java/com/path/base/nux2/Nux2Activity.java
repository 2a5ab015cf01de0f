/*
 * Hosts one onboarding flow in a single frame. The caller names the first fragment class and a
 * starting flow state, and the activity is started for a result. On a fresh create the activity
 * builds that fragment by reflection, resets the NuxSession singleton, seeds its flow state, and
 * adds the fragment. On a restored create nothing is rebuilt, because the fragment manager
 * restores its own fragments. Every finish, whether from a setup failure or from a fragment ending
 * the flow, also resets the flow controller's session.
 */
package com.path.base.nux2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.support.NuxSession;
import com.path.base.controllers.NuxFlowController;
import com.path.common.util.Logger;

public class Nux2Activity extends BaseActivity {
    protected ViewGroup frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nux2_activity);
        frame = (ViewGroup) findViewById(R.id.frame);
        // Setup runs only on a fresh start. After a configuration change the existing fragment is
        // restored, and adding another would stack a duplicate in the frame.
        if (savedInstanceState == null) {
            @SuppressWarnings({"unchecked"})
            Class<? extends Nux2BaseFragment> fragmentClass = (Class) getIntent().getSerializableExtra("classExtra");
            // A missing state extra falls back to 8.
            int state = getIntent().getIntExtra("stateExtra", 8);
            if (fragmentClass != null) {
                try {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    // newInstance needs a public no-argument constructor. An abstract class or a
                    // private constructor throws here, and the activity then finishes.
                    Nux2BaseFragment fragment = fragmentClass.newInstance();
                    // The session is fetched, reset, then fetched again. The launch state is
                    // written only to the instance returned after the reset.
                    NuxSession.getInstance();
                    NuxSession.resetInstance();
                    NuxSession.getInstance().getFlowState().setState(state);
                    // The fragment is tagged with its class name, so it can later be found by that
                    // tag.
                    fragmentTransaction.add(R.id.frame, fragment, fragmentClass.getName()).commit();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    finish();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            } else {
                Logger.warn("no fragment class extra");
                finish();
            }
        }
    }

    /**
     * The request code is passed through to startActivityForResult, so the result comes back to
     * the calling activity's onActivityResult with that code.
     */
    public static void start(Activity activity, Class<? extends Nux2BaseFragment> clazz, int state, int request) {
        Intent nux = new Intent(activity, Nux2Activity.class);
        nux.putExtra("classExtra", clazz);
        nux.putExtra("stateExtra", state);
        activity.startActivityForResult(nux, request);
        // Passing zero for both animations shows the new screen with no transition.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // The reset runs after super.finish() on every exit path, including the early finishes in
        // onCreate.
        NuxFlowController.getInstance().resetSession(0);
    }
}
