/*
 * Hosts exactly one fragment in a fixed container, choosing its class and arguments through
 * `getFragmentClass` and `getFragmentArgs`, so subclasses only describe which screen to show.
 * Creation runs in a fixed order: a window feature request, the `onPreCreate` hook, the base
 * setup, then the layout and fragment. The fragment is added only on a fresh start; after a
 * restore the fragment manager brings back the existing one. The shared overlay player is stopped
 * on resume, released on pause, and allowed to consume the back press.
 */
package com.path.base.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.path.R;
import com.path.base.fragments.BaseFragment;
import com.path.base.fragments.RxBaseFragment;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.common.util.Logger;
import com.path.internaluri.InternalUriProvider;

public class FragmentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content view is set, so this precedes
        // both the base setup and `setContentView`.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_activity);
        // Skipped when restoring, so a recreated activity does not stack a second copy of the
        // fragment in the container.
        if (savedInstanceState == null) {
            Class<?> fragmentClass = getFragmentClass();
            try {
                // Screens of the older fragment base (the place map) are created through their own
                // factory.
                Fragment fragment = BaseFragment.class.isAssignableFrom(fragmentClass)
                        ? BaseFragment.createFragment((Class<? extends BaseFragment>) fragmentClass, getUri(InternalUriProvider.class), null)
                        : RxBaseFragment.createFragment((Class<? extends RxBaseFragment>) fragmentClass, getUri(InternalUriProvider.class));
                Bundle fragmentArgs = getFragmentArgs();
                if (fragmentArgs != null) {
                    fragment.setArguments(fragmentArgs);
                }
                // Tagging with the class name lets the fragment be found again by tag;
                // `findFragment` looks it up by container id instead.
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_activity_container, fragment, fragmentClass.getName()).commit();
            } catch (Exception e) {
                // A failure to build or add the fragment is only logged, so the activity stays
                // open with an empty container.
                Logger.error(e, "Unable to start fragment %s", fragmentClass);
            }
        }
        setupHelper();
        setProgressBarIndeterminateVisibility(false);
    }

    /**
     * Subclass hook that runs before the base activity's `onCreate`.
     */
    protected void onPreCreate(Bundle savedInstanceState) {
    }

    /**
     * The cast is unchecked, so a caller that asks for the wrong type gets a `ClassCastException`
     * where it assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T findFragment() {
        return (T) getSupportFragmentManager().findFragmentById(R.id.fragment_activity_container);
    }

    @Override
    public void onBackPressed() {
        // While overlay playback is showing, back only ends it; a second press then leaves the
        // screen.
        if (OverlayPlayer.getInstance().finishPlayback()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        OverlayPlayer.getInstance().stopPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        OverlayPlayer.getInstance().releasePlayback();
    }
}
