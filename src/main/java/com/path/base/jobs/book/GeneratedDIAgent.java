/*
 * Handles dependency injection for a single job class, id 222, using a generated provider captured
 * by init. injectMembersViaId casts the object and forwards it to inject, which sets no field of
 * its own and only passes the job to map.group63.injectJobDependencies.
 */
package com.path.base.jobs.book;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    private static final int[] injectableClassIds = new int[]{222};
    private static final int[] membersInjectableClassIds = new int[]{222};
    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;

    /**
     * map is assigned only for a GeneratedIdBasedInjectorProvider; otherwise it stays null and
     * inject fails on this.map.
     */
    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap injectorMap) {
        this.diMaster = diMaster;
        if (injectorMap instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) injectorMap;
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
    public void injectViewsViaId(InjectViewProvider injectViewProvider, int id, Object injected) {
    }

    public void inject(FetchBookDetailsJob obj) {
        this.map.group63.injectJobDependencies(obj);
    }

    @Override
    public void injectMembersViaId(int id, Object injectee) {
        // Any id other than 222 is ignored. Id 222 with an object that is not a
        // FetchBookDetailsJob throws ClassCastException.
        switch (id) {
            case 222:
                inject((FetchBookDetailsJob) injectee);
                return;
            default:
                return;
        }
    }

    /**
     * Always throws: this agent injects members into existing objects but cannot create instances
     * by id.
     */
    @Override
    public <T> T injectViaId(int diId) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
