/*
 * Injects views and members into the NUX fragment classes, each known by an integer class id. A
 * caller passes a class id and an instance to injectViewsViaId or injectMembersViaId; each switch
 * casts the object to the class for that id, fills the fields that class declares, and passes the
 * rest on to group objects held by map. init must run first, since most members paths and two
 * views paths read map. The two id arrays advertise which class ids this agent accepts.
 */
package com.path.base.fragments.nux;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.base.views.widget.BasicButton;
import com.path.base.views.widget.ShowItemsAutoCompleteTextView;
import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {

    /**
     * Set only by init, and only when the injector map is a GeneratedIdBasedInjectorProvider; its
     * group fields provide the values and the further injection used below.
     */
    GeneratedIdBasedInjectorProvider map; //package
    private DIMaster diMaster;

    /**
     * Returns this so the call can be chained; with any other map type the map field keeps its
     * previous value, null on a fresh agent.
     */
    @Override
    public IdBasedDIAgent init(DIMaster master, IdBasedInjectorMap injectorMap) {
        this.diMaster = master;
        if (injectorMap instanceof GeneratedIdBasedInjectorProvider) {
            map = (GeneratedIdBasedInjectorProvider)injectorMap;
        }

        return this;
    }

    /**
     * Holds the same fourteen ids, in the same order, as membersInjectableClassIds, and each has a
     * case in injectMembersViaId. The static array is returned directly by the getter and shared
     * by all instances.
     */
    private static final int[] injectableClassIds = {
        296,
        128,
        330,
        329,
        26,
        279,
        99,
        145,
        272,
        176,
        189,
        303,
        179,
        294
    };

    @Override public int[] getInjectableClassIds() {
        return injectableClassIds;
    }

    private static final int[] membersInjectableClassIds = {
        296,
        128,
        330,
        329,
        26,
        279,
        99,
        145,
        272,
        176,
        189,
        303,
        179,
        294
    };

    @Override public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    /**
     * Ids 176 and 330, which the arrays list, have no case here and fall to default, so nothing is
     * looked up for them; any other unknown id is ignored the same way. Each lookup passes the
     * expected view class and a view name.
     */
    @Override
    public void injectViewsViaId(InjectViewProvider provider, int classId, Object object) {
        switch (classId) {
            // An object that is not of the id's class fails at the cast with ClassCastException.
            case 26: {
                NuxSplashScreenFragment caster = (NuxSplashScreenFragment)object;
                caster.splashMessage = provider.findView(TextView.class, -1, "splash_message", null);
                caster.logo = provider.findView(ImageView.class, -1, "nux_splash_icon", null);
                caster.signupButton = provider.findView(TextView.class, -1, "nux_splash_signup", null);
                caster.pathFooter = provider.findView(ImageView.class, -1, "nux_splash_path_footer_logo", null);
                caster.loginButton = provider.findView(TextView.class, -1, "nux_splash_login", null);
                caster.appNameView = provider.findView(TextView.class, -1, "splash_app_name", null);
                caster.termsOfServiceLink = provider.findView(TextView.class, -1, "nux_info_terms_of_service_link", null);
                break;
            }
            case 99: {
                NuxSignupFullNameCardFragment caster = (NuxSignupFullNameCardFragment)object;
                caster.photoView = provider.findView(ImageView.class, -1, "nux_signup_fullname_photo", null);
                caster.female = provider.findView(CheckedTextView.class, -1, "nux_signup_fullname_female", null);
                caster.male = provider.findView(CheckedTextView.class, -1, "nux_signup_fullname_male", null);
                caster.fullName = provider.findView(EditText.class, -1, "nux_signup_fullname", null);
                caster.genderBar = provider.findView(View.class, -1, "nux_signup_fullname_gender", null);
                break;
            }
            // Uses the same view names as case 26 but binds nux_splash_signup to
            // useExistingUserButton and nux_splash_login to logOut.
            case 128: {
                NuxSplashAlreadyLoginFragment caster = (NuxSplashAlreadyLoginFragment)object;
                caster.splashMessage = provider.findView(TextView.class, -1, "splash_message", null);
                caster.logo = provider.findView(ImageView.class, -1, "nux_splash_icon", null);
                caster.useExistingUserButton = provider.findView(TextView.class, -1, "nux_splash_signup", null);
                caster.pathFooter = provider.findView(ImageView.class, -1, "nux_splash_path_footer_logo", null);
                caster.hideMessage2 = provider.findView(TextView.class, -1, "nux_splash_signin_msg", null);
                caster.hideMessage1 = provider.findView(TextView.class, -1, "nux_info_terms_of_service_link", null);
                caster.logOut = provider.findView(TextView.class, -1, "nux_splash_login", null);
                caster.appNameView = provider.findView(TextView.class, -1, "splash_app_name", null);
                break;
            }
            case 145: {
                NuxPostLoginVerificationCardFragment caster = (NuxPostLoginVerificationCardFragment)object;
                caster.skip = provider.findView(TextView.class, -1, "nux_skip_top_right", null);
                // After its own skip view, the object is handed to group39 under class id 59 for
                // its remaining views.
                map.group39.injectViewsViaId(provider, 59, object);
                break;
            }
            case 179: {
                NuxWelcomeBubbleFragment caster = (NuxWelcomeBubbleFragment)object;
                caster.bubble = provider.findView(View.class, -1, "nux_welcome_to_bubble", null);
                caster.logo = provider.findView(ImageView.class, -1, "nux_welcome_to_logo", null);
                caster.title = provider.findView(TextView.class, -1, "nux_welcome_to_title", null);
                caster.skipButton = provider.findView(TextView.class, -1, "nux_welcome_skip_bottom_center", null);
                caster.okButton = provider.findView(BasicButton.class, -1, "nux_welcome_ok_button", null);
                break;
            }
            case 189: {
                NuxFindFriendFragment caster = (NuxFindFriendFragment)object;
                caster.message = provider.findView(TextView.class, -1, "nux_welcome_to_message", null);
                // 179 is this agent's id for NuxWelcomeBubbleFragment, so group69 fills the
                // welcome-bubble views on this NuxFindFriendFragment as well.
                map.group69.injectViewsViaId(provider, 179, object);
                break;
            }
            case 272: {
                NuxSignupVerificationFragment caster = (NuxSignupVerificationFragment)object;
                caster.title = provider.findView(TextView.class, -1, "nux_verification_title", null);
                caster.code = provider.findView(EditText.class, -1, "nux_verification_code", null);
                // Binds the same nux_skip_top_right name that case 145 binds to skip.
                caster.skipOrCancelButton = provider.findView(TextView.class, -1, "nux_skip_top_right", null);
                break;
            }
            case 279: {
                NuxSignupCardFragment caster = (NuxSignupCardFragment)object;
                caster.message = provider.findView(TextView.class, -1, "nux_card_message", null);
                caster.phone = provider.findView(EditText.class, -1, "nux_signup_phone_number", null);
                caster.email = provider.findView(ShowItemsAutoCompleteTextView.class, -1, "nux_signup_email", null);
                caster.countrySelector = provider.findView(TextView.class, -1, "nux_signup_country_selector", null);
                caster.password = provider.findView(EditText.class, -1, "nux_signup_password", null);
                break;
            }
            // Cases 294 and 329 bind the same two view names to fields of the same names.
            case 294: {
                NuxAlertCardFragment caster = (NuxAlertCardFragment)object;
                caster.message = provider.findView(TextView.class, -1, "nux_alert_message", null);
                caster.title = provider.findView(TextView.class, -1, "nux_alert_title", null);
                break;
            }
            case 296: {
                NuxLoginResetPasswordFragment caster = (NuxLoginResetPasswordFragment)object;
                caster.emailOrPhoneInput = provider.findView(EditText.class, -1, "nux_rst_pwd_email", null);
                caster.emailOrPhoneInput = provider.findView(EditText.class, -1, "nux_rst_pwd_email", null);
                caster.emailOrPhoneInput = provider.findView(EditText.class, -1, "nux_rst_pwd_email", null);
                break;
            }
            case 303: {
                NuxLoginScreenCardFragment caster = (NuxLoginScreenCardFragment)object;
                caster.passwordEdit = provider.findView(EditText.class, -1, "nux_login_password", null);
                caster.usernameEmailEdit = provider.findView(ShowItemsAutoCompleteTextView.class, -1, "nux_login_username", null);
                break;
            }
            case 329: {
                NuxDimmedAlertCardFragment caster = (NuxDimmedAlertCardFragment)object;
                caster.message = provider.findView(TextView.class, -1, "nux_alert_message", null);
                caster.title = provider.findView(TextView.class, -1, "nux_alert_title", null);
                break;
            }
            default: {
                break;
            }
        }
    }

    public void injectMembers(NuxLoginResetPasswordFragment object) {
        map.group71.injectBaseFragment(object);
    }

    /**
     * Casting to NuxBaseFragment makes Java pick group69's overload for that type rather than one
     * for the subclass; the other casts in these overloads work the same way.
     */
    public void injectMembers(NuxSplashAlreadyLoginFragment object) {
        map.group69.injectMembers((com.path.base.fragments.nux.NuxBaseFragment)object);
    }

    /**
     * Fills flowController and analyticsReporter, which NuxBaseCardFragment reads in onResume and
     * onFinishCleanup, then hands the object to group54.
     */
    public void injectMembers(NuxBaseCardFragment object) {
        object.flowController = map.group54.getKirbyNuxFlowController();
        object.analyticsReporter = map.group54.getAnalyticsReporter();
        map.group54.injectBaseCardFragment(object);
    }

    public void injectMembers(NuxDimmedAlertCardFragment object) {
        map.group71.injectBaseFragment(object);
    }

    public void injectMembers(NuxSplashScreenFragment object) {
        map.group69.injectMembers((com.path.base.fragments.nux.NuxBaseFragment)object);
    }

    public void injectMembers(NuxSignupCardFragment object) {
        map.group71.injectBaseFragment(object);
    }

    public void injectMembers(NuxSignupFullNameCardFragment object) {
        map.group71.injectBaseFragment(object);
    }

    public void injectMembers(NuxPostLoginVerificationCardFragment object) {
        map.group71.injectBaseFragment(object);
    }

    public void injectMembers(NuxSignupVerificationFragment object) {
        // eventBus2 is filled here; group69 then receives the object under its static type
        // NuxSignupVerificationFragment.
        object.eventBus2 = map.group54.getEventBus();
        map.group69.injectMembers(object);
    }

    public void injectMembers(NuxBaseFragment object) {
        // its base types hold no injected members
    }

    public void injectMembers(NuxFindFriendFragment object) {
        map.group69.injectMembers((com.path.base.fragments.nux.NuxWelcomeBubbleFragment)object);
    }

    public void injectMembers(NuxLoginScreenCardFragment object) {
        map.group71.injectBaseFragment(object);
    }

    public void injectMembers(NuxWelcomeBubbleFragment object) {
        map.group69.injectMembers((com.path.base.fragments.nux.NuxBaseFragment)object);
    }

    public void injectMembers(NuxAlertCardFragment object) {
        map.group71.injectBaseFragment(object);
    }

    /**
     * The parameter is Object, so each case casts first to make Java choose the overload for that
     * id's class; unknown ids do nothing.
     */
    @Override
    public void injectMembersViaId(int classId, Object object) {
        switch (classId) {
            case 176: {
                injectMembers((NuxBaseFragment)object);
                break;
            }
            case 303: {
                injectMembers((NuxLoginScreenCardFragment)object);
                break;
            }
            case 279: {
                injectMembers((NuxSignupCardFragment)object);
                break;
            }
            case 26: {
                injectMembers((NuxSplashScreenFragment)object);
                break;
            }
            case 330: {
                injectMembers((NuxBaseCardFragment)object);
                break;
            }
            case 189: {
                injectMembers((NuxFindFriendFragment)object);
                break;
            }
            case 179: {
                injectMembers((NuxWelcomeBubbleFragment)object);
                break;
            }
            case 99: {
                injectMembers((NuxSignupFullNameCardFragment)object);
                break;
            }
            case 145: {
                injectMembers((NuxPostLoginVerificationCardFragment)object);
                break;
            }
            case 128: {
                injectMembers((NuxSplashAlreadyLoginFragment)object);
                break;
            }
            case 294: {
                injectMembers((NuxAlertCardFragment)object);
                break;
            }
            case 272: {
                injectMembers((NuxSignupVerificationFragment)object);
                break;
            }
            case 329: {
                injectMembers((NuxDimmedAlertCardFragment)object);
                break;
            }
            case 296: {
                injectMembers((NuxLoginResetPasswordFragment)object);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Looking up a single object by id is not supported here; every call throws RuntimeException.
     */
    @Override public <T> T injectViaId(int id) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
