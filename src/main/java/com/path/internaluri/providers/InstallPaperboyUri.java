package com.path.internaluri.providers;

import android.app.Activity;
import android.os.Bundle;

import com.path.base.App;
import com.path.base.Environment;
import com.path.base.activities.BaseActivity;
import com.path.base.fragments.BaseFragment;
import com.path.controllers.PaperboyController;
import com.path.events.message.GetUnreadMessageCountEvent;
import com.path.fragments.DownloadPaperboyCardFragment;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;

import de.greenrobot.event.EventBus;

@UriClass(internalUri = "path://install_paperboy/entry_point/{entryPoint}")
public class InstallPaperboyUri extends BaseInternalUriProvider {
    @UriParam
    PaperboyController.PaperboyLaunchEntryPoint entryPoint;

    public InstallPaperboyUri() {}

    public InstallPaperboyUri(PaperboyController.PaperboyLaunchEntryPoint entryPoint) {
        this.entryPoint = entryPoint;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean terminateAtFragment) {

        // Only a BaseActivity can show the fragment; for any other activity this is a no-op
        // outside debug builds and throws in debug builds.
        if (activity instanceof BaseActivity) {

            int unreadCount = 0;

            EventBus eventBus = App.get(EventBus.class);
            // Uses the last pending count held on the event bus, or 0 if none has been posted yet.
            GetUnreadMessageCountEvent event = eventBus.getStickyEvent(GetUnreadMessageCountEvent.class);
            if (event != null) {
                unreadCount = event.getUnreadMessageCount();
            }

            Bundle dataBundle = DownloadPaperboyCardFragment.createArguments(unreadCount, entryPoint);
            BaseFragment.showFragment((BaseActivity)activity, DownloadPaperboyCardFragment.class, DownloadPaperboyCardFragment.FRAG_TAG, dataBundle);
        } else {
            if (Environment.isDebug()) {
                throw new UnsupportedOperationException("you you not be using a non BaseActivity");
            }
        }
    }
}
