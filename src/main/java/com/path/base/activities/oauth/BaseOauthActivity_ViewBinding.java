/*
 * Butter Knife binding that finds the view R.id.webViewContainer in the source view and assigns it
 * to the target, failing if the view is missing or of the wrong type. unbind clears the field and
 * releases the target.
 */
package com.path.base.activities.oauth;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class BaseOauthActivity_ViewBinding implements Unbinder {
    private BaseOauthActivity target;

    public BaseOauthActivity_ViewBinding(BaseOauthActivity target, View source) {
        this.target = target;

        target.webViewContainer = Utils.findRequiredViewAsType(source, R.id.webViewContainer, "field 'webViewContainer'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        BaseOauthActivity target = this.target;
        // A second unbind throws, because target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webViewContainer = null;
    }
}
