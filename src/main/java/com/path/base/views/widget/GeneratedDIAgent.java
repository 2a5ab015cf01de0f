/*
 * Performs dependency injection for PhoneCountrySelectorFragment under a single injector id. The
 * id arrays report which ids this agent handles. injectViewsViaId fills the fragment's TextView
 * from a view provider, and injectMembersViaId fills its controller fields from provider groups.
 * init must run before member injection, since injectFragment reads the provider map that init
 * stores.
 */
package com.path.base.views.widget;

import android.widget.TextView;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    private static final int[] injectableClassIds = {133};
    private static final int[] membersInjectableClassIds = {133};
    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        // The map is kept only when it is the expected provider type; otherwise this field is left
        // unchanged.
        if(map instanceof GeneratedIdBasedInjectorProvider) {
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
    public void injectViewsViaId(InjectViewProvider vp, int injectorId, Object object) {
        // Unknown ids fall through the switch and inject nothing.
        switch(injectorId) {
            case 133:
                ((PhoneCountrySelectorFragment) object).phoneCountryView = vp.provideView(TextView.class, -1,
                        "generic_phone_country", null);
                break;
        }
    }

    public void injectFragment(PhoneCountrySelectorFragment target) {
        // The country code controller is set first, then the base fragment injection sets the
        // remaining members.
        target.phoneCountryCodeController = map.group54.getPhoneCountryCodeController();
        map.group71.injectBaseFragment(target);
    }

    @Override
    public void injectMembersViaId(int injectorId, Object object) {
        switch(injectorId) {
            case 133:
                injectFragment((PhoneCountrySelectorFragment) object);
                break;
        }
    }

    @Override
    public <T> T injectViaId(int injectorId) {
        // Always throws; this agent only injects into existing objects and never builds instances
        // by id.
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
