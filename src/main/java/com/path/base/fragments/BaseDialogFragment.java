/*
 * Base class for dialog fragments that inflate a layout, are retained across configuration changes
 * and report a result when dismissed. The static createFragment and showFragment helpers build an
 * instance, set its arguments and InternalUriProvider, and show it under a tag unless a fragment
 * with that tag already exists. Lifecycle callbacks are forwarded to a FragmentHelper, which also
 * gets first say on back presses through BaseDialogForFragment. While resumed, the fragment
 * receives UpdatedLocationEvent from the EventBus and passes the location to onLocationChanged.
 * setResult and setHostActivity store what dismissAllowingStateLoss later delivers to the target
 * fragment and the host activity.
 */
package com.path.base.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.path.base.App;
import com.path.base.activities.BaseActivity;
import com.path.base.events.location.UpdatedLocationEvent;
import com.path.base.util.ActivityHelper;
import com.path.base.util.BaseImageUtils;
import com.path.base.util.ConfigurationChangeInjector;
import com.path.base.util.FragmentHelper;
import com.path.base.util.StartActivityProvider;
import com.path.base.util.annotations.RetainOnConfigurationChange;
import com.path.common.util.Ln;
import com.path.common.util.bugs.ErrorReporting;
import com.path.di.Injector;
import com.path.internaluri.InternalUriProvider;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public abstract class BaseDialogFragment extends DialogFragment implements
        FragmentHelper.FragmentHelperProvider, StartActivityProvider {

    private FragmentHelper fragmentHelper = new FragmentHelper();

    @Inject
    ConfigurationChangeInjector configurationChangeInjector;

    @RetainOnConfigurationChange
    private InternalUriProvider internalUriProvider;

    @SuppressWarnings("unchecked")
    public static <T extends BaseDialogFragment> T createFragment(Class<T> fragmentClass, InternalUriProvider internalUriProvider, Bundle arguments) {
        T fragment = null;
        try {
            try {
                fragment = App.get(fragmentClass);
            } catch (Throwable e) {
                fragment = fragmentClass.newInstance();
            }

            fragment.setArguments(arguments);
            fragment.setInternalUri(internalUriProvider);
        } catch (Exception e) {
            Ln.e("Couldn't create instance for fragment %s", fragmentClass.getCanonicalName());
            ErrorReporting.report(e);
            return null;
        }
        return fragment;
    }

    /**
     * An existing fragment with the same tag is returned as is, without the new arguments or
     * provider. Only a newly created instance is shown, and a failed creation throws
     * IllegalStateException rather than returning null.
     */
    public static <T extends BaseDialogFragment> T showFragment(BaseActivity activity, Class<T> dialogClass, String tag, InternalUriProvider internalUriProvider, Bundle arguments) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        BaseDialogFragment baseDialogFragment = (BaseDialogFragment)fragmentManager.findFragmentByTag(tag);
        if(baseDialogFragment == null) {
            T t = createFragment(dialogClass, internalUriProvider, arguments);
            if (t != null) {
                t.show(fragmentManager, tag);
            } else {
                throw new IllegalStateException("Couldn't show fragment " + dialogClass.getCanonicalName());
            }
            return t;
        }
        return (T)baseDialogFragment;
    }

    public static <T extends BaseDialogFragment> T showFragment(BaseActivity activity, Class<T> dialogClass, String tag, Bundle arguments) {
        return showFragment(activity, dialogClass, tag, null, arguments);
    }

    public static <T extends BaseDialogFragment> T showFragment(BaseActivity activity, Class<T> dialogClass, String tag) {
        return showFragment(activity, dialogClass, tag, null, null);
    }

    /**
     * resultCode stays 0 (Activity.RESULT_CANCELED) and resultData stays null until setResult is
     * called.
     */
    private int resultRequestCode;
    private int resultCode;
    private Intent resultData;
    private Activity activity;

    protected abstract int getContentViewResId();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BaseDialogFragment.BaseDialogForFragment(this, getActivity(), getTheme());
    }

    public EventBus eventBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.instance.inject(this);
        // Because the instance is retained, onCreate runs again only for a new instance, such as
        // after process recreation; that is when fields are restored from the saved bundle.
        setRetainInstance(true);

        if (savedInstanceState != null) {
            configurationChangeInjector.restoreFieldsFromBundle(this, savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getContentViewResId(), container, false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int resId) {
        // Returns null before the view exists or after it is destroyed. The cast is unchecked, so
        // a wrong T fails at the caller.
        return getView() != null ? (T)getView().findViewById(resId) : null;
    }

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean isBackPressHandled() {
        return fragmentHelper.handleBackPress();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Never leave the saved state empty
        configurationChangeInjector.saveFieldsToBundle(this, outState);
        if (outState.isEmpty()){
            outState.putString("BUG_WORKAROUND", "BUG_WORKAROUND");
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        fragmentHelper.onDestroyView();
        eventBus.unregister(this);
        super.onDestroyView();
        BaseImageUtils.recycleView(getView());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The bus is fetched here, so before the first onViewCreated eventBus is null and onResume
        // and onPause skip registration.
        eventBus = App.get(EventBus.class);
        super.onViewCreated(view, savedInstanceState);
        Injector.instance.injectViews(this);
        fragmentHelper.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        fragmentHelper.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentHelper.onResume();
        if (eventBus != null) {
            // Only UpdatedLocationEvent is subscribed, and only between onResume and onPause, so
            // location updates reach the dialog only while it is in the foreground.
            eventBus.register(this, UpdatedLocationEvent.class);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentHelper.onPause();
        if (eventBus != null) {
            eventBus.unregister(this, UpdatedLocationEvent.class);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        fragmentHelper.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentHelper.onAttach(activity);
    }

    @Override
    public void onDetach() {
        fragmentHelper.onDetach();
        super.onDetach();
    }

    @Override
    public void dismiss() {
        // Every dismissal uses the state-loss variant, which does not throw after the activity's
        // state was saved, and so every dismissal also runs the result delivery below.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        // The target fragment receives its target request code with the stored resultCode and
        // resultData, which may still be null.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, resultData);
        }
        if (getHostActivity() != null) {
            try {
                // createPendingResult gets an empty Intent when setResult supplied none. Sending
                // it with resultCode reaches the host activity's onActivityResult under
                // resultRequestCode.
                if (resultData == null) {
                    resultData = new Intent();
                }
                getHostActivity().createPendingResult(getResultRequestCode(), resultData, PendingIntent.FLAG_UPDATE_CURRENT).send(resultCode);
            } catch (PendingIntent.CanceledException e) {
            }
        }
    }

    public <T extends ActivityHelper> T getHelper() {
        return getBaseActivity() != null ? (T)getBaseActivity().getHelper() : null;
    }

    @Override
    public FragmentHelper getFragmentHelper() {
        return fragmentHelper;
    }

    public Activity getHostActivity() {
        return activity;
    }

    public int getResultRequestCode() {
        return resultRequestCode;
    }

    /**
     * Without this call, dismissal notifies only the target fragment, because getHostActivity
     * stays null.
     */
    public void setHostActivity(Activity activity, int resultRequestCode) {
        this.activity = activity;
        this.resultRequestCode = resultRequestCode;
    }

    public void setResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    /**
     * EventBus calls this on the main thread while the fragment is registered. It is final, so
     * subclasses react by overriding onLocationChanged.
     */
    public final void onEventMainThread(UpdatedLocationEvent event) {
        onLocationChanged(event.getLocation());
    }

    protected void onLocationChanged(Location location) {
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Final so that onInternalUriSet always runs after the field is stored; the showFragment
     * overloads without a provider pass null here.
     */
    public final void setInternalUri(InternalUriProvider internalUriProvider) {
        this.internalUriProvider = internalUriProvider;
        onInternalUriSet(internalUriProvider);
    }

    protected void onInternalUriSet(InternalUriProvider internalUriProvider) {

    }

static class BaseDialogForFragment extends Dialog {

    final BaseDialogFragment fragment;

    public BaseDialogForFragment(BaseDialogFragment fragment, Context context, int themeResId) {
        super(context, themeResId);
        this.fragment = fragment;
    }

    @Override
    public void onBackPressed() {
        if (!fragment.isBackPressHandled()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The fragment's onTouchEvent returns false unless a subclass overrides it, so touches
        // otherwise fall through to Dialog's own handling.
        return fragment.onTouchEvent(event) || super.onTouchEvent(event);
    }

}
}
