/*
 * Provides view injection for one class id, 27, tied to BaseOauthActivity. After init stores the
 * master and the generated provider, injectViewsViaId asks the given view provider for a ViewGroup
 * named webViewContainer and assigns it to the activity. Member injection does nothing and
 * injectViaId always throws.
 */
package com.path.base.activities.oauth;

import android.view.ViewGroup;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    GeneratedIdBasedInjectorProvider map;
    private DIMaster diMaster;
    private static final int[] injectableClassIds = new int[]{27};
    private static final int[] membersInjectableClassIds = new int[]{27};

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
    public void injectViewsViaId(InjectViewProvider viewProvider, int resId, Object instance) {
        // Any resId other than 27 is ignored, leaving the instance's fields unchanged.
        switch (resId) {
            case 27:
                ((BaseOauthActivity) instance).webViewContainer =
                        viewProvider.findView(ViewGroup.class, -1,
                                "webViewContainer", null);
                break;
        }
    }

    /**
     * Every id is accepted without effect, so the activity's field is set only by
     * injectViewsViaId.
     */
    @Override
    public void injectMembersViaId(int id, Object instance) {
    }

    @Override
    public <T> T injectViaId(int id) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
