/*
 * Provides member injection for FetchMovieDetailsJob, class id 255, using the generated provider
 * stored by init. The typed inject sets no field of its own; it only passes the job to
 * map.group63.injectJobDependencies, and injectMembersViaId reaches it through id 255.
 */
package com.path.base.jobs.movie;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    private static final int[] injectableClassIds = new int[]{255};
    private static final int[] membersInjectableClassIds = new int[]{255};
    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;

    /**
     * Returns this so the caller can chain. map is set only if injectorMap is a
     * GeneratedIdBasedInjectorProvider and stays null otherwise.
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

    /**
     * Empty: this agent injects no views for any id.
     */
    @Override
    public void injectViewsViaId(InjectViewProvider injectViewProvider, int id, Object injected) {
    }

    public void inject(FetchMovieDetailsJob obj) {
        this.map.group63.injectJobDependencies(obj);
    }

    @Override
    public void injectMembersViaId(int id, Object injectee) {
        // Ids other than 255 fall to default and are ignored. Id 255 casts injectee and throws
        // ClassCastException for any other class.
        switch (id) {
            case 255:
                inject((FetchMovieDetailsJob) injectee);
                return;
            default:
                return;
        }
    }

    @Override
    public <T> T injectViaId(int diId) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
