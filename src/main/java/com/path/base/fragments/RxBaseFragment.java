/*
 * Base class for plain support fragments that repeats BaseFragment's lifecycle plumbing and also
 * publishes each lifecycle step on a BehaviorSubject, so RxJava streams bound through
 * bindUntilEvent() end at the matching teardown step. Creation, view creation, start and resume
 * events are sent after the super call; pause, stop, view destruction, destroy and detach events
 * are sent before it, so bound streams stop before teardown. On start it can fetch an announcement
 * for a domain the subclass chooses, and each resume reports a screen view only while the screen
 * is active.
 */
package com.path.base.fragments;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.path.base.App;
import com.path.base.activities.BaseActivity;
import com.path.base.events.location.UpdatedLocationEvent;
import com.path.base.task.ScreenStateCheck;
import com.path.base.util.ActivityHelper;
import com.path.base.util.ActivityHost;
import com.path.base.util.FragmentCallbacks;
import com.path.base.util.FragmentContract;
import com.path.base.util.ImageUtils;
import com.path.base.util.InstanceStateSaver;
import com.path.base.util.annotation.DeprecatedMarker;
import com.path.common.util.Logger;
import com.path.fragments.Titled;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.path.server.path.model2.Announcement;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import de.greenrobot.event.EventBus;

public abstract class RxBaseFragment extends Fragment implements ScreenStateCheck, FragmentContract, ActivityHost, Titled {
    /**
     * A BehaviorSubject replays the latest event to new subscribers, so a stream bound
     * mid-lifecycle still sees the current state.
     */
    private final io.reactivex.subjects.BehaviorSubject<FragmentEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();
    private FragmentCallbacks lifecycleHelper = new FragmentCallbacks();
    public EventBus eventBus;
    @DeprecatedMarker protected InternalUriProvider uriProvider;

    public long lastResumeTime;

    public static <T extends RxBaseFragment> T createFragment(Class<T> clazz, InternalUriProvider uriProvider) throws IllegalAccessException, java.lang.InstantiationException {
        return createFragment(clazz, uriProvider, null);
    }

    public static <T extends RxBaseFragment> T createFragment(Class<T> clazz, Bundle bundle) throws IllegalAccessException, java.lang.InstantiationException {
        return createFragment(clazz, null, bundle);
    }

    /**
     * Unlike BaseFragment.createFragment(), reflective failures are thrown to the caller, and a
     * null bundle or provider is simply not set.
     */
    public static <T extends RxBaseFragment> T createFragment(Class<T> clazz, InternalUriProvider uriProvider, Bundle bundle) throws IllegalAccessException, java.lang.InstantiationException {
        RxBaseFragment fragment = clazz.newInstance();
        if(bundle != null) {
            fragment.setArguments(bundle);
        }
        if(uriProvider != null) {
            fragment.setUriProvider(uriProvider);
        }
        return (T)fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if(savedInstanceState != null) {
            InstanceStateSaver.getInstance().restoreFieldsFromBundle(this, savedInstanceState);
        }
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    public final <T> LifecycleTransformer<T> bindUntilEvent() {
        // RxLifecycle pairs the latest event with its closing one: a stream bound after RESUME
        // completes at PAUSE, and one bound after CREATE_VIEW completes at DESTROY_VIEW.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public LayoutInflater getInflater() {
        // Requires an attached activity, since getActivity() is null otherwise.
        return getActivity().getLayoutInflater();
    }

    /**
     * Returns true if the fragment would like to handle this back event
     * @return true if the fragment would like to handle this back event, false otherwise (e.g. activity should handle the back)
     */
    public boolean onBackPressed() {
        return lifecycleHelper.canClose();
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
        InstanceStateSaver.getInstance().saveFieldsToBundle(this, outState);
        if(outState.isEmpty()) {
            // Keeps the bundle passed to super non-empty, adding a placeholder entry when no field
            // was saved.
            outState.putString("BUG_WORKAROUND", "BUG_WORKAROUND");
        }
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        lifecycleHelper.dispatchDestroyView();
        // Assumes the view-created step set eventBus; unlike BaseFragment, onResume() here does not
        // null-check it.
        eventBus.unregister(this);
		super.onDestroyView();
        ImageUtils.recycleView(getView());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The bus is set before anything else so that later steps find it.
		eventBus = EventBus.getDefault();
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);
        lifecycleHelper.dispatchViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
	}

    @Override
    public void onStart() {
        super.onStart();
        lifecycleHelper.dispatchStart();

        // Runs on every start, so a fragment that becomes visible again fetches its announcement
        // again.
        checkAnnouncement();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    protected void checkAnnouncement() {
        Announcement.Domain domain = getAnnouncementDomain();
        if (domain != null) {
            // Builds a new AnnouncementFetchTask each time and calls its restoreRefreshView();
            // subclasses opt in by returning a domain from getAnnouncementDomain().
            new AnnouncementFetchTask(this, domain).restoreRefreshView();
        }
    }

	@Override
	public void onResume() {
		super.onResume();
        Logger.debug("********************************** onResume %s", getClass().getSimpleName());
        lifecycleHelper.dispatchResume();
        // Subscribes only to UpdatedLocationEvent, and onPause() removes that one type again.
        eventBus.register(this, UpdatedLocationEvent.class, new Class[0]);
        lastResumeTime = System.currentTimeMillis();
        // A tracker hit is sent only when the view exists and the activity helper reports active.
        boolean screenActive = isScreenActive();
        Tracker t = App.getTracker();
        if (t != null) {
            if (screenActive) {
                t.setScreenName(getTitle2());
                t.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
        lifecycleSubject.onNext(FragmentEvent.RESUME);
	}

    /**
     * Screen name reported to analytics.
     */
    @Override
    public String getTitle2() {
        return "[F] " + getClass().getSimpleName();
    }

	@Override
	public void onPause() {
        // PAUSE is sent before super, so streams bound after RESUME complete while the fragment is
        // still resumed.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
		super.onPause();
        Logger.debug("********************************** onPause %s", getClass().getSimpleName());
        lifecycleHelper.dispatchPause();
        eventBus.unregister(this, new Class[]{UpdatedLocationEvent.class});
	}

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
        lifecycleHelper.dispatchStop();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

	@Override
	public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        lifecycleHelper.dispatchDestroy();
		super.onDetach();
	}

    @Override
    public FragmentCallbacks getLifecycleHelper() {
        return lifecycleHelper;
    }

    @Override
    public Context getContext2() {
        return getActivity();
    }

    /*********************************** EVENTS ********************************************/
    public final void onEventMainThread(UpdatedLocationEvent event) {
        // Final, so subclasses override onLocationUpdated() instead.
        onLocationUpdated(event.getLocation());
    }

    protected void onLocationUpdated(Location location) {}
    /* END OF EVENTS */

    protected <T extends View> T findViewById2(int resId) {
        View view = getView();
        if(view != null) {
            return (T)view.findViewById(resId);
        } else {
            return null;
        }
    }

    public <T extends InternalUriProvider> T getUriProvider(Class<T> clazz) {
        return InternalUri.safeConvert(uriProvider, clazz);
    }

    protected void onUriProviderChanged(InternalUriProvider uriProvider) {}

    /**
     * When reached from createFragment(), the fragment is not yet attached, so
     * onUriProviderChanged() overrides cannot rely on an activity.
     */
    public final void setUriProvider(InternalUriProvider uriProvider) {
        this.uriProvider = uriProvider;
        onUriProviderChanged(uriProvider);
    }

    /**
     * Override this to handle uris.
     * @param uriProvider
     * @return true to indicate that the uri was consumed, false otherwise
     */
    public boolean handleUri(InternalUriProvider uriProvider) {
        return false;
    }

    public boolean isModal() {
        return false;
    }

    @Override
    public boolean isScreenActive() {
        View root = getView();
        // Without a view, the screen counts as inactive.
        if (root == null) {
            return false;
        }
        ActivityHelper helper = ActivityHelper.getHelper((Context) getActivity());
        // The ActivityHelper is looked up for the host activity, and a missing helper also counts
        // as inactive.
        return helper != null && helper.isActive();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Copies the request code into the extra "intent_request_code" so the launched activity
        // can read it; both overloads do this.
        intent.putExtra("intent_request_code", requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle bundle) {
        intent.putExtra("intent_request_code", requestCode);
        super.startActivityForResult(intent, requestCode, bundle);
    }

    protected Announcement.Domain getAnnouncementDomain() {
        // The default null turns off the announcement check in onStart().
        return null;
    }
}
