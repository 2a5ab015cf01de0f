/*
 * Registers one class id, 12, with the injection master and handles it as NuxBaseActivity. init
 * stores the master and, when it has the generated type, the provider. Member injection for id 12
 * casts the instance and calls an empty method, view injection does nothing, and injectViaId
 * always throws.
 */
package com.path.base.activities.nux;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    GeneratedIdBasedInjectorProvider map;
    private DIMaster diMaster;
    private static final int[] injectableClassIds = new int[]{12};
    private static final int[] membersInjectableClassIds = new int[]{12};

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

    /**
     * The body is empty, so a call only confirms, through the cast in injectMembersViaId, that the
     * instance is a NuxBaseActivity.
     */
    public void injectNuxBaseActivity(NuxBaseActivity instance) {
    }

    @Override
    public void injectViewsViaId(InjectViewProvider viewProvider, int resId, Object instance) {
    }

    @Override
    public void injectMembersViaId(int id, Object instance) {
        // Ids other than 12 fall through the switch with no effect.
        switch (id) {
            case 12:
                injectNuxBaseActivity((NuxBaseActivity) instance);
                break;
        }
    }

    @Override
    public <T> T injectViaId(int id) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
