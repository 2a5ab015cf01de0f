/*
 * Opens the cover story screens: the camera screen when the uri's optional segment is "post", and
 * the main screen otherwise. The provider itself is passed into BaseActivity.createIntent along
 * with the target class.
 */
package com.path.internaluri.providers.composer;

import android.app.Activity;
import android.content.Intent;

import com.path.base.activities.BaseActivity;
import com.path.camera.CoverStoryCameraActivity;
import com.path.camera.CoverStoryMainActivity;
import com.path.common.util.ObjectUtil;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;

@UriClass(
        internalRegex = "path://coverstory(?:/([^\\s/]+))?")
public class  CoverstoryUri extends BaseInternalUriProvider {
    @UriParam(group = 1)
    private void setParam1(String param1) {
        this.param1 = param1;
        // The single segment has two meanings. "post" sets the flag and leaves userHash alone,
        // while any other value, such as "a1b2", becomes userHash and post stays false.
        if (ObjectUtil.equal(param1, "post")) post = true;
        else userHash = param1;

    }

    @UriParam(group = 1)
    private String getParam1() {
        return param1;
    }

    public String param1;
    public String userHash;
    public String from;
    public long entryButtonCount;
    public String userId;
    public boolean post = false;
    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean finish) {
        // post stays false unless the setter saw "post", so the main screen is the default.
        if (post){
            Intent storyIntent = BaseActivity.createIntent(activity, CoverStoryCameraActivity.class, this);
            callback.handleIntent(storyIntent, finish);
        }else{
            Intent intent = BaseActivity.createIntent(activity, CoverStoryMainActivity.class, this);
            callback.handleIntent(intent, finish);
        }

    }
}
