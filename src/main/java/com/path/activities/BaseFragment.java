/*
 * Base class for the app's regular fragments, with the same lifecycle as the dialog base. The
 * instance is retained, annotated fields are saved and restored through
 * ConfigurationChangeInjector, and the event bus is set in onViewCreated and receives Location
 * only while resumed. BaseFragmentActivity tracks these fragments and asks them about back
 * presses, search and activity results. The fragment also acts as a CustomSafeChecker: isSafe
 * reports whether the view and the hosting activity's helper are both ready.
 */
package com.path.activities;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.path.MyApplication;
import com.path.tasks.SafeBackgroundTask.CustomSafeChecker;
import com.path.util.ActivityHelper;
import com.path.base.util.ConfigurationChangeInjector;
import com.path.util.InternalUri;
import com.path.util.annotations.RetainOnConfigurationChange;

import de.greenrobot.event.EventBus;

import javax.annotation.Nullable;

public abstract class BaseFragment extends RoboSherlockFragment implements CustomSafeChecker {
    @RetainOnConfigurationChange
    private InternalUri internalUri;

    @Inject
    private ConfigurationChangeInjector configurationChangeInjector;
    protected EventBus eventBus;

    /**
     * Uses the class's no-argument constructor; the URI is set through setInternalUri, so
     * onInternalUriChanged runs before attachment.
     */
    public static BaseFragment createFragment(Class<? extends BaseFragment> fragmentClass, InternalUri internalUri) throws IllegalAccessException, java.lang.InstantiationException {
        BaseFragment fragment = fragmentClass.newInstance();
        fragment.setInternalUri(internalUri);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes; field restore happens only when a saved
        // Bundle is supplied.
        setRetainInstance(true);
        if (savedInstanceState != null)
            configurationChangeInjector.restoreFieldsFromBundle(this, savedInstanceState);
    }

    public BaseFragmentActivity getFragmentActivity() {
        return (BaseFragmentActivity) getActivity();
    }

    public boolean handlesBackPress() {
        return false;
    }

    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        configurationChangeInjector.saveFieldsToBundle(this, outState);
        // Ensures super always receives a non-empty Bundle, even when there are no annotated
        // values to save.
        if (outState.isEmpty())
            outState.putString("BUG_WORKAROUND", "BUG_WORKAROUND");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Removes all of this fragment's bus subscriptions once its view is gone.
        eventBus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set before super so the field is ready for onResume's registration.
        eventBus = MyApplication.getInstance().getEventBus();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the unregister in onPause, so Location events arrive only while the fragment
        // is resumed.
        eventBus.register(this, Location.class);
    }

    @Override
    public void onPause() {
        super.onPause();

        eventBus.unregister(this, Location.class);
    }

    /**
     * Final entry point for bus deliveries; override onLocationChanged instead.
     */
    public final void onEventMainThread(Location location) {
        onLocationChanged(location);
    }

    protected void onLocationChanged(Location location) {

    }

    public String getFragmentTitle() {
        return null;
    }

    @Nullable
    public InternalUri getInternalUri() {
        return internalUri;
    }

    /**
     * Final so onInternalUriChanged always follows assignment, including for null.
     */
    public final void setInternalUri(InternalUri internalUri) {
        this.internalUri = internalUri;
        onInternalUriChanged(internalUri);
    }

    protected void onInternalUriChanged(InternalUri newInternalUri) {

    }

	/**
	 * Both checks must pass. For example, a fragment whose view is null after onDestroyView
	 * returns false without looking at the helper. Equally, a live view whose activity has no
	 * helper, or a helper that is not ready, also yields false.
	 */
	@Override
	public boolean isSafe() {
		boolean isSafe = false;
		if(getView() != null){
			ActivityHelper helper = ActivityHelper.fromActivity(getActivity());
			if(helper != null && helper.isReady()){
				isSafe = true;
			}
		}
		return isSafe;
	}

}
