/*
 * Injects two job classes, ids 168 and 173, from a generated provider held in map after init.
 * injectMembersViaId casts by id and calls the matching inject overload. FetchMessageablesJob gets
 * only map.group63.injectJobDependencies, while FetchMessageableJob first receives
 * messageableModel from map.group54.
 */
package com.path.base.jobs.messageable;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    private static final int[] injectableClassIds = new int[]{168, 173};
    private static final int[] membersInjectableClassIds = new int[]{168, 173};
    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;

    /**
     * Only a GeneratedIdBasedInjectorProvider is kept. Any other injector map leaves map null, so
     * both inject overloads would throw NullPointerException.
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

    public void inject(FetchMessageablesJob obj) {
        this.map.group63.injectJobDependencies(obj);
    }

    public void inject(FetchMessageableJob obj) {
        // The model is assigned before the shared group63 step.
        obj.messageableModel = this.map.group54.getBaseMessageableModel();
        this.map.group63.injectJobDependencies(obj);
    }

    @Override
    public void injectMembersViaId(int id, Object injectee) {
        // 168 and 173 are the only handled ids; others return without action. A mismatched object
        // type throws ClassCastException.
        switch (id) {
            case 168:
                inject((FetchMessageablesJob) injectee);
                return;
            case 173:
                inject((FetchMessageableJob) injectee);
                return;
            default:
                return;
        }
    }

    /**
     * Creating instances by id is unsupported here and always throws.
     */
    @Override
    public <T> T injectViaId(int diId) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
