/*
 * Base class for dialog-capable fragments that passes each lifecycle step to a FragmentCallbacks
 * helper, saves and restores annotated fields through InstanceStateSaver, listens for location
 * updates while resumed, and reports a screen view to analytics on each resume. Static factories
 * build a fragment by reflection and show it under a tag, reusing one already in the manager. On
 * dismissal, a result set through setResult() goes to any target fragment and, through a
 * PendingIntent, to a request host set with setRequestHost().
 */
package com.path.base.fragments;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.path.base.App;
import com.path.base.activities.BaseActivity;
import com.path.base.events.location.UpdatedLocationEvent;
import com.path.base.util.ActivityHelper;
import com.path.base.util.ActivityHost;
import com.path.base.util.FragmentCallbacks;
import com.path.base.util.FragmentContract;
import com.path.base.util.ImageUtils;
import com.path.base.util.InstanceStateSaver;
import com.path.base.util.annotation.DeprecatedMarker;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.fragments.Titled;
import com.path.internaluri.InternalUriProvider;

import de.greenrobot.event.EventBus;
import android.app.Fragment;
import com.path.base.controllers.AnnouncementController;
import com.path.base.events.bus.NavigationBus;
import com.path.base.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.internaluri.providers.AnnouncementUri;
import com.path.server.path.model2.Announcement;

public abstract class BaseFragment extends DialogFragment implements FragmentContract, ActivityHost, Titled {
    /**
     * Receives every lifecycle dispatch below, and its canClose() decides back-press handling.
     */
    private FragmentCallbacks lifecycleHelper2 = new FragmentCallbacks();
    /**
     * Set in onViewCreated() and null until a view exists, which is why onResume() and onPause()
     * check it.
     */
    public EventBus eventBus2;
    AnnouncementController announcementController;
    @DeprecatedMarker
    private InternalUriProvider uriProvider2;

    /**
     * Wall-clock milliseconds of the latest onResume().
     */
    protected long lastResumeTime2;

    abstract protected int getLayoutResId();

    /**
     * Creates the fragment through its public no-arg constructor, attaches the arguments, then
     * hands over the URI provider, so handleUri() runs before the fragment is attached to any
     * activity. Any exception is logged and reported, and null is returned instead of thrown.
     */
    public static <T extends BaseFragment> T createFragment(Class<T> clazz, InternalUriProvider uriProvider, Bundle data) {
        T fragment;
        try {
            fragment = clazz.newInstance();
            fragment.setArguments(data);
            fragment.onUriProviderChanged(uriProvider);
        } catch(Exception e) {
            Logger.error("Couldn't create instance for fragment %s", clazz.getCanonicalName());
            ErrorReporting.report(e);
            fragment = null;
        }
        return fragment;
    }

    public static <T extends BaseFragment> T showFragment(BaseActivity activity, Class<T> clazz, String tag, InternalUriProvider uriProvider, Bundle data) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Reuses a fragment already registered under the tag; in that case data and uriProvider
        // are ignored and nothing is shown again.
        T fragment = (T) fm.findFragmentByTag(tag);
        if(fragment == null) {
            fragment = createFragment(clazz, uriProvider, data);
            if(fragment == null) {
                // Unlike createFragment(), this path never returns null: a failed creation throws.
                throw new IllegalStateException("Couldn't show fragment " + clazz.getCanonicalName());
            }
            fragment.show(fm, tag);
        }
        return fragment;
    }

    public static <T extends BaseFragment> T showFragment(BaseActivity activity, Class<T> clazz, String tag, Bundle data) {
        return showFragment(activity, clazz, tag, null, data);
    }

    public static <T extends BaseFragment> T showFragment(BaseActivity activity, Class<T> clazz, String tag) {
        return showFragment(activity, clazz, tag, null, null);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new FragmentDialog(this, getActivity(), getTheme());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Restoring only runs on re-creation; fields saved by onSaveInstanceState() come back before any view
        // exists.
        if(savedInstanceState != null) {
            InstanceStateSaver.getInstance().restoreFieldsFromBundle(this, savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; the framework adds the returned view to the container.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    /**
     * Returns null before onCreateView() or after the view is destroyed, so callers must check;
     * the cast is unchecked, so a wrong type only fails at the caller's assignment.
     */
    public <T extends View> T findViewById2(int resId) {
        View view = getView();
        if(view != null) {
            return (T)view.findViewById(resId);
        } else {
            return null;
        }
    }

    protected BaseActivity getBaseActivity2() {
        return (BaseActivity) getActivity();
    }

    /**
     * Returning true stops FragmentDialog from running the default Dialog back handling.
     */
    public boolean onBackPressed() {
        return lifecycleHelper2.canClose();
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
        InstanceStateSaver.getInstance().saveFieldsToBundle(this, outState);
        // Keeps the bundle passed to super non-empty, adding a placeholder entry when no field was
        // saved.
        if(outState.isEmpty()) {
            outState.putString("BUG_WORKAROUND", "BUG_WORKAROUND");
        }
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
        lifecycleHelper2.dispatchDestroyView();
        // Removes every subscription of this fragment, not only the location event, and assumes
        // onViewCreated() set the bus.
        eventBus2.unregister(this);
		super.onDestroyView();
        // Recycling happens after super.onDestroyView(), so images are released only once the view teardown
        // has run.
        ImageUtils.recycleView(getView());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The bus is fetched before super so the field is non-null for the subscribe in onResume().
		eventBus2 = EventBus.getDefault();
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);
        lifecycleHelper2.dispatchViewCreated(view, savedInstanceState);
	}

    @Override
    public void onStart() {
        super.onStart();
        lifecycleHelper2.dispatchStart();
    }

	@Override
	public void onResume() {
		super.onResume();
        lastResumeTime2 = System.currentTimeMillis();
        lifecycleHelper2.dispatchResume();
        // This is guarded because onResume() can run on a fragment whose view was never created, which
        // leaves eventBus2 null.
        if (eventBus2 != null) {
            eventBus2.register(this, UpdatedLocationEvent.class, new Class[0]);
        }
        // With no tracker, no screen view is sent; otherwise each resume sends one hit named by
        // getTitle2().
        Tracker t = App.getTracker();
        if (t != null) {
            t.setScreenName(getTitle2());
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
	}

    /**
     * Screen name reported to analytics.
     */
    @Override
    public String getTitle2() {
        // For example, a subclass named ProfileFragment reports "[F] ProfileFragment".
        return "[F] " + getClass().getSimpleName();
    }

	@Override
	public void onPause() {
		super.onPause();
        lifecycleHelper2.dispatchPause();
        // Unregisters only UpdatedLocationEvent, matching the single type registered in onResume().
        if (eventBus2 != null) {
            eventBus2.unregister(this, new Class[]{UpdatedLocationEvent.class});
        }
	}

    @Override
    public void onStop() {
        super.onStop();
        lifecycleHelper2.dispatchStop();
    }

	@Override
	public void onDetach() {
        lifecycleHelper2.dispatchDestroy();
		super.onDetach();
	}

	@Override
	public void dismiss() {
		// Sending every dismiss through the state-loss variant means dismissing after
		// onSaveInstanceState() does not throw, and the result delivery below always runs.
		dismissAllowingStateLoss();
	}

	@Override
	public void dismissAllowingStateLoss() {
		super.dismissAllowingStateLoss();

		// The target gets resultCode and resultData exactly as set, so data can be null, and the
		// code is 0 if setResult() was never called.
		if(getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, resultData);
		}

		if(getRequestHost() != null) {
			try {
				// The pending result needs an Intent, so a missing one is replaced by an empty
				// Intent, which also stays in resultData.
				if(resultData == null) {
					resultData = new Intent();
				}
				// createPendingResult() sends the code back to the host's onActivityResult() under
				// getRequestCode(), and FLAG_UPDATE_CURRENT replaces extras of an existing pending
				// result for the same code.
				getRequestHost().createPendingResult(getRequestCode(), resultData, PendingIntent.FLAG_UPDATE_CURRENT).send(resultCode);
			} catch (PendingIntent.CanceledException e) {
				// A cancelled PendingIntent is ignored because the dismissal has already happened.
				return;
			}
		}
	}

    public <T extends ActivityHelper> T getActivityHelper() {
        return getBaseActivity2() != null ? (T)getBaseActivity2().getHelper() : null;
    }

    @Override
    public FragmentCallbacks getLifecycleHelper() {
        return lifecycleHelper2;
    }

    public void hideKeyboard() {
        lifecycleHelper2.hideKeyboard(getView());
    }

    /**
     * Final, so subclasses react through onLocationUpdated(); it is only called while registered,
     * between onResume() and onPause().
     */
    public final void onEventMainThread(UpdatedLocationEvent event) {
        onLocationUpdated(event.getLocation());
    }

    protected void onLocationUpdated(Location location) {}


    /**
     * Touch events from the dialog.
     *
     * @param event The motion event to be dispatched.
     * @return Return true if the event was handled, false otherwise.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The default declines every touch, so FragmentDialog falls back to its own handling.
        return false;
    }

    public android.support.v4.app.FragmentActivity getRequestHost() {
        return requestHost;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Both values are read only by dismissAllowingStateLoss() to send the result back to this
     * activity.
     */
    public void setRequestHost(android.support.v4.app.FragmentActivity requestHost, int requestCode) {
        this.requestHost = requestHost;
        this.requestCode = requestCode;
    }

    public void setResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        resultData = data;
    }

    @Override
    public Context getContext2() {
        return getActivity();
    }

    /**
     * Stores the provider before calling handleUri(), so the hook can read the field.
     */
    public final void onUriProviderChanged(InternalUriProvider uriProvider2) {
        this.uriProvider2 = uriProvider2;
        handleUri(uriProvider2);
    }

    protected void handleUri(InternalUriProvider uriProvider2) {}

    private Intent resultData;
    private int resultCode;
    private 	int requestCode;
    private android.support.v4.app.FragmentActivity requestHost;

/**
 * Static nested task that looks up the announcement for one domain through the controller passed
 * in; a non-null result posts a navigation URI from its first card's type, and failures are
 * ignored.
 */
static class GetAnnouncementTask extends SafeBackgroundTaskWithoutNetwork<Announcement> {

    private final AnnouncementController announcementController;
    private final Announcement.Domain domain;

    public GetAnnouncementTask(final Fragment fragment, final AnnouncementController announcementController, final Announcement.Domain domain) {
        super(fragment);
        this.domain = domain;
        this.announcementController = announcementController;
    }

    @Override
    protected void onFailure(final Throwable error) {
    }

    @Override
    protected void onSuccess(final Announcement announcement) {
        if (announcement != null) {
            // Only the first card's type picks the destination, so cards must not be empty
            // here.
            NavigationBus.postInternalUriEvent(new AnnouncementUri(announcement.cards.get(0).type));
        }
    }

    @Override
    public Announcement call() {
        return announcementController.getAnnouncementFor(domain);
    }
}
}
