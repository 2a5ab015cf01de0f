/*
 * Fills the dependencies of FetchTvShowDetailsJob, the only class here, under id 77. init must run
 * first so the agent keeps the injector provider. injectMembersViaId sends id 77 to injectMembers,
 * which sets no fields itself and passes the job to group63.injectJobDependencies. injectViaId
 * always throws, and view injection does nothing.
 */
package com.path.base.jobs.tv;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {

    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;
    private static final int[] injectableClassIds = {77};
    private static final int[] membersInjectableClassIds = {77};

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        // If map is some other IdBasedInjectorMap, the field keeps its prior value (null on a
        // fresh agent) and init still returns this.
        if (map instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider)map;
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
    public void injectViewsViaId(InjectViewProvider viewInjector, int classId, Object object) {
    }


    public void injectMembers(FetchTvShowDetailsJob object) {
        map.group63.injectJobDependencies(object);
    }

    @Override
    public void injectMembersViaId(int classId, Object object) {
        switch (classId) {
            case 77:
                injectMembers((FetchTvShowDetailsJob) object);
                break;
        }

    }

    @Override
    public <T> T injectViaId(int id) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }



}
