/*
 * Binds the nine views of the already-logged-in splash screen by ID, and clears them on unbind.
 * Several field names differ from their IDs: logOut is the login view, useExistingUserButton is
 * the signup view, and hideMessage1 and hideMessage2 are the terms link and the sign-in message.
 */
package com.path.base.fragments.nux;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class NuxSplashAlreadyLoginFragment_ViewBinding implements Unbinder {
  private NuxSplashAlreadyLoginFragment target;

  /**
   * Each lookup throws if its view is missing or has another type, so the splash layout must
   * provide all nine IDs.
   */
  public NuxSplashAlreadyLoginFragment_ViewBinding(NuxSplashAlreadyLoginFragment target, View source) {
    this.target = target;

    target.logOut = Utils.findRequiredViewAsType(source, R.id.nux_splash_login, "field 'logOut'", TextView.class);
    target.closed = Utils.findRequiredViewAsType(source, R.id.nux_splash_login_closed, "field 'closed'", TextView.class);
    target.useExistingUserButton = Utils.findRequiredViewAsType(source, R.id.nux_splash_signup, "field 'useExistingUserButton'", TextView.class);
    target.appNameView = Utils.findRequiredViewAsType(source, R.id.splash_app_name, "field 'appNameView'", TextView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.nux_splash_icon, "field 'logo'", ImageView.class);
    target.splashMessage = Utils.findRequiredViewAsType(source, R.id.splash_message, "field 'splashMessage'", TextView.class);
    target.hideMessage1 = Utils.findRequiredViewAsType(source, R.id.nux_info_terms_of_service_link, "field 'hideMessage1'", TextView.class);
    target.hideMessage2 = Utils.findRequiredViewAsType(source, R.id.nux_splash_signin_msg, "field 'hideMessage2'", TextView.class);
    target.pathFooter = Utils.findRequiredViewAsType(source, R.id.nux_splash_path_footer_logo, "field 'pathFooter'", ImageView.class);
  }

  @Override
  public void unbind() {
    NuxSplashAlreadyLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logOut = null;
    target.closed = null;
    target.useExistingUserButton = null;
    target.appNameView = null;
    target.logo = null;
    target.splashMessage = null;
    target.hideMessage1 = null;
    target.hideMessage2 = null;
    target.pathFooter = null;
  }
}
