/*
 * Fills the dependencies of FetchUserJob, FetchUserCoverJob, UploadProfilePhotoJob and
 * UploadCoverJob, under ids 50, 292, 28 and 295. init keeps the injector provider, and
 * injectMembersViaId selects the overload by id. Every overload passes the job straight to
 * group63.injectJobDependencies without setting fields of its own. injectViaId always throws, and
 * view injection does nothing.
 */
package com.path.base.jobs.user;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {

    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;
    /**
     * The array order differs from the case order below, and the switch finds each id regardless
     * of it.
     */
    private static final int[] injectableClassIds = {50, 292, 295, 28};
    private static final int[] membersInjectableClassIds = {50, 292, 295, 28};

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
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


    public void injectMembers(FetchUserJob object) {
        map.group63.injectJobDependencies(object);
    }

    public void injectMembers(FetchUserCoverJob object) {
        map.group63.injectJobDependencies(object);
    }

    public void injectMembers(UploadProfilePhotoJob object) {
        map.group63.injectJobDependencies(object);
    }

    public void injectMembers(UploadCoverJob object) {
        map.group63.injectJobDependencies(object);
    }

    @Override
    public void injectMembersViaId(int classId, Object object) {
        // Example: classId 28 casts the object to UploadProfilePhotoJob. An id absent from the
        // cases leaves the object untouched with no error.
        switch (classId) {
            case 50:
                injectMembers((FetchUserJob) object);
                break;
            case 292:
                injectMembers((FetchUserCoverJob) object);
                break;
            case 28:
                injectMembers((UploadProfilePhotoJob) object);
                break;
            case 295:
                injectMembers((UploadCoverJob) object);
                break;
        }

    }

    @Override
    public <T> T injectViaId(int id) {
        // Always throws, so callers must not ask this agent to build an instance by id.
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }



}
