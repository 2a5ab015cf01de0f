/*
 * Binds the eight views of the first splash screen by ID, and clears them on unbind.
 */
package com.path.base.fragments.nux;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class NuxSplashScreenFragment_ViewBinding implements Unbinder {
  private NuxSplashScreenFragment target;

  /**
   * Each lookup throws if its view is missing or has another type, so the splash layout must
   * provide all eight IDs. The terms link and the closed label are bound here and configured by
   * the fragment in onPrepare and onViewCreated.
   */
  public NuxSplashScreenFragment_ViewBinding(NuxSplashScreenFragment target, View source) {
    this.target = target;

    target.loginButton = Utils.findRequiredViewAsType(source, R.id.nux_splash_login, "field 'loginButton'", TextView.class);
    target.closed = Utils.findRequiredViewAsType(source, R.id.nux_splash_login_closed, "field 'closed'", TextView.class);
    target.signupButton = Utils.findRequiredViewAsType(source, R.id.nux_splash_signup, "field 'signupButton'", TextView.class);
    target.appNameView = Utils.findRequiredViewAsType(source, R.id.splash_app_name, "field 'appNameView'", TextView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.nux_splash_icon, "field 'logo'", ImageView.class);
    target.termsOfServiceLink = Utils.findRequiredViewAsType(source, R.id.nux_info_terms_of_service_link, "field 'termsOfServiceLink'", TextView.class);
    target.splashMessage = Utils.findRequiredViewAsType(source, R.id.splash_message, "field 'splashMessage'", TextView.class);
    target.pathFooter = Utils.findRequiredViewAsType(source, R.id.nux_splash_path_footer_logo, "field 'pathFooter'", ImageView.class);
  }

  @Override
  public void unbind() {
    NuxSplashScreenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginButton = null;
    target.closed = null;
    target.signupButton = null;
    target.appNameView = null;
    target.logo = null;
    target.termsOfServiceLink = null;
    target.splashMessage = null;
    target.pathFooter = null;
  }
}
