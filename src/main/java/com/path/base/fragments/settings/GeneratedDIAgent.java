/*
 * Injection agent for two class ids: 30 for BaseSettingsFragment and 59 for VerificationFragment.
 * init must run first; it stores the DIMaster and keeps the injector map only when it is a
 * GeneratedIdBasedInjectorProvider, since member injection reads group54 from it. View injection
 * asks an InjectViewProvider for each view by its type and a name string. Member injection passes
 * settings fragments whole to group54 and fills verification fragment fields one by one. Ids not
 * listed fall through as no-ops, and injectViaId throws for every id.
 */
package com.path.base.fragments.settings;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import com.path.base.views.ObservableScrollView;
import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    /**
     * These two arrays list the same ids, and each id has a case in both switch statements below,
     * so adding a class means updating all four places.
     */
    private static final int[] injectableClassIds = {30, 59};
    private static final int[] membersInjectableClassIds = {30, 59};
    private DIMaster diMaster;
    /**
     * Stays null unless init receives a GeneratedIdBasedInjectorProvider; both member-injection
     * methods dereference it, so they need that kind of map.
     */
    GeneratedIdBasedInjectorProvider map;

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        if (map instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) map;
        }
        return this;
    }

    @Override
    public int[] getInjectableClassIds() {
        return injectableClassIds;
    }

    @Override
    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    @Override
    public void injectViewsViaId(InjectViewProvider provider, int classId, Object injectionTarget) {
        // Each view is requested by class and name string, with -1 and null for the other
        // arguments; an id not handled here injects nothing.
        switch (classId) {
            case 30:
                // The cast assumes the target matches the id; a mismatched object throws
                // ClassCastException.
                BaseSettingsFragment target = (BaseSettingsFragment) injectionTarget;
                target.focusOff = provider.provideView(View.class, -1, "focus_off", null);
                target.loadingRefreshView = provider.provideView(View.class, -1, "loading_refresh_view", null);
                return;
            case 59:
                VerificationFragment target2 = (VerificationFragment) injectionTarget;
                target2.verificationMessage = provider.provideView(TextView.class, -1, "nux_verification_message", null);
                target2.phoneNumberField = provider.provideView(EditText.class, -1, "nux_signup_phone_number", null);
                target2.verificationTitle = provider.provideView(TextView.class, -1, "nux_verification_title", null);
                target2.countrySelector = provider.provideView(TextView.class, -1, "nux_signup_country_selector", null);
                target2.phoneContainer = provider.provideView(View.class, -1, "nux_signup_phone_container", null);
                target2.verificationCode = provider.provideView(EditText.class, -1, "nux_verification_code", null);
                return;
            default:
                return;
        }
    }

    public void injectSettingsFragment(BaseSettingsFragment target) {
        // The settings fragment is injected entirely by group54, unlike the verification fragment
        // whose fields are assigned here.
        this.map.group54.injectMembers(target);
    }

    public void injectVerificationFragment(VerificationFragment target) {
        // Fields are set before the base fragment's event bus, matching the order used for the
        // settings fragment.
        target.verificationController = this.map.group54.getVerificationController();
        target.eventBus = this.map.group54.getEventBus();
        // Both event bus fields are filled from separate getEventBus calls on the same group.
        target.eventBus2 = this.map.group54.getEventBus();
    }

    @Override
    public void injectMembersViaId(int classId, Object injectionTarget) {
        // Same id dispatch as view injection; unknown ids return without doing anything.
        switch (classId) {
            case 30:
                injectSettingsFragment((BaseSettingsFragment) injectionTarget);
                return;
            case 59:
                injectVerificationFragment((VerificationFragment) injectionTarget);
                return;
            default:
                return;
        }
    }

    @Override
    public <T> T injectViaId(int injectableId) {
        // No single-instance injection is supported by this agent, so every call ends in this
        // exception.
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
