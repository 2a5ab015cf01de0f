/*
 * Fills the dependencies of PrepareMomentForUploadJob, the only class this agent serves, under id
 * 33. init has to store a GeneratedIdBasedInjectorProvider first, since injection reads
 * map.group63. injectMembersViaId casts the object and routes it to injectJob.
 */
package com.path.jobs.video;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        if(map instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) map;
        }
        return this;
    }

    /**
     * Both getters return these shared static arrays directly, so a caller that writes into one
     * changes the ids reported afterwards.
     */
    private static final int[] injectableClassIds = {33,};
    @Override
    public int[] getInjectableClassIds() {
        return injectableClassIds;
    }
    private static final int[] membersInjectableClassIds = {33,};
    @Override
    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    @Override
    public void injectViewsViaId(InjectViewProvider provider, int id, Object object) {
        switch(id) {

        }
    }

    public void injectJob(final PrepareMomentForUploadJob toInject) {
        // Comes from bcP, while the other dependencies come from bdc.
        // Called after all fields are assigned.
        map.group63.injectJobDependencies(toInject);
    }

    /**
     * Only id 33 does anything; every other id reaches default and leaves the object as it was.
     */
    @Override
    public void injectMembersViaId(int id, Object object) {
        switch(id) {

            case 33:
                injectJob((com.path.jobs.video.PrepareMomentForUploadJob)object);
                break;
            default:
                break;
        }
    }

    /**
     * Always throws, so this agent cannot construct instances by id.
     */
    @Override
    public <T> T injectViaId(int i) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
