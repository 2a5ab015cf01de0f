package com.path.util.tasks;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

/**
 * Agent of this package. Its injectable classes are served by the agents of their superclasses, so it builds
 * and fills nothing itself.
 */
public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {

    private static final int[] injectableClassIds = new int[] {};

    private static final int[] membersInjectableClassIds = new int[] {};

    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;

    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        if (map instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) map;
        }
        return this;
    }

    public int[] getInjectableClassIds() {
        return injectableClassIds;
    }

    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    public void injectViewsViaId(InjectViewProvider provider, int id, Object instance) {
    }

    public void injectMembersViaId(int id, Object instance) {
    }

    public <T> T injectViaId(int id) {
        switch (id) {
        default:
            throw new RuntimeException("called inject via id but I don't know how to do it :/");
        }
    }
}
