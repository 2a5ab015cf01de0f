/*
 * Fills the dependencies of FetchPlacesJob (id 304) and FetchPlaceJob (id 334). init keeps the
 * injector provider, and injectMembersViaId picks the overload by id. Both overloads pass the job
 * to the same group63.injectJobDependencies call and set no fields themselves, so the two jobs are
 * treated the same here. injectViaId always throws, and view injection does nothing.
 */
package com.path.base.jobs.place;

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
     * Both lists hold the same ids as the switch cases in injectMembersViaId.
     */
    private static final int[] injectableClassIds = {304, 334};
    private static final int[] membersInjectableClassIds = {304, 334};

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


    public void injectMembers(FetchPlacesJob object) {
        // The two jobs share the same source for foursquarePlaceModel, but only FetchPlacesJob
        // also receives a placeController.
        // Called only after every field is assigned, so it sees a fully populated job.
        map.group63.injectJobDependencies(object);
    }

    public void injectMembers(FetchPlaceJob object) {
        map.group63.injectJobDependencies(object);
    }

    @Override
    public void injectMembersViaId(int classId, Object object) {
        switch (classId) {
            // For example, classId 334 skips this case, casts the object to FetchPlaceJob and runs
            // the second overload; an id other than 304 or 334 is ignored without error.
            case 304:
                injectMembers((FetchPlacesJob) object);
                break;
            case 334:
                injectMembers((FetchPlaceJob) object);
                break;
        }

    }

    @Override
    public <T> T injectViaId(int id) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }



}
