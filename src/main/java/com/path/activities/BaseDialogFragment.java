/*
 * Dialog fragment base. setRetainInstance keeps the instance across configuration changes. Fields
 * marked @RetainOnConfigurationChange are also written into the saved Bundle through the injected
 * ConfigurationChangeInjector and read back in onCreate. The application EventBus is fetched in
 * onViewCreated, and Location events are subscribed only between onResume and onPause, reaching
 * subclasses through onLocationChanged. onResume, onPause and onDestroyView all use that bus
 * field, so they rely on onViewCreated having run first.
 */
package com.path.activities;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockDialogFragment;
import com.google.inject.Inject;
import com.path.MyApplication;
import com.path.base.util.ConfigurationChangeInjector;
import com.path.util.InternalUri;
import com.path.util.annotations.RetainOnConfigurationChange;

import de.greenrobot.event.EventBus;

import javax.annotation.Nullable;

public class BaseDialogFragment extends RoboSherlockDialogFragment {
    /**
     * Carried across recreation by the injector because of this annotation, not by the Android
     * framework itself.
     */
    @RetainOnConfigurationChange
    private InternalUri internalUri;

    @Inject
    private ConfigurationChangeInjector configurationChangeInjector;
    protected EventBus eventBus;

    /**
     * Instantiates the class through its no-argument constructor, then sets the URI through
     * setInternalUri, so that fragment's onInternalUriChanged fires before it is attached
     * anywhere.
     */
    public static BaseFragment createFragment(Class<? extends BaseFragment> fragmentClass, InternalUri internalUri) throws IllegalAccessException, java.lang.InstantiationException {
        BaseFragment fragment = fragmentClass.newInstance();
        fragment.setInternalUri(internalUri);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring is skipped on first creation, when no saved Bundle exists.
        setRetainInstance(true);
        if (savedInstanceState != null)
            configurationChangeInjector.restoreFieldsFromBundle(this, savedInstanceState);
    }

    protected BaseFragmentActivity getFragmentActivity() {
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
        // When the injector wrote nothing, a placeholder entry keeps the Bundle passed to super
        // from being empty.
        if (outState.isEmpty())
            outState.putString("BUG_WORKAROUND", "BUG_WORKAROUND");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Drops every subscription this fragment holds on the bus, not just the Location one.
        eventBus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Assigned before super so the field is already set when onResume registers.
        eventBus = MyApplication.getInstance().getEventBus();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers for Location only; onPause removes exactly this subscription, so updates
        // arrive only while resumed.
        eventBus.register(this, Location.class);
    }

    @Override
    public void onPause() {
        super.onPause();

        eventBus.unregister(this, Location.class);
    }

    /**
     * Final so the EventBus main-thread delivery always goes through onLocationChanged, which is
     * the method subclasses override.
     */
    public final void onEventMainThread(Location location) {
        onLocationChanged(location);
    }

    protected void onLocationChanged(Location location) {

    }

    public void refresh(RefreshType refreshType) {

    }

    public String getFragmentTitle() {
        return null;
    }

    @Nullable
    public InternalUri getInternalUri() {
        return internalUri;
    }

    /**
     * Final so the hook always fires on assignment, even when the value is null or unchanged.
     */
    public final void setInternalUri(InternalUri internalUri) {
        this.internalUri = internalUri;
        onInternalUriChanged(internalUri);
    }

    protected void onInternalUriChanged(InternalUri newInternalUri) {

    }

    public static enum RefreshType {
        FRIENDS_ONLY, NOT_FRIENDS, RESET_SEARCH, FETCH_ACTIVITIES;
    }

}
