/*
 * Fills the dependencies of two job classes in this package when a caller hands over an object
 * with its numeric class id. init must run first with a GeneratedIdBasedInjectorProvider, since
 * both injectJob overloads read from the stored map. injectMembersViaId then casts the object by
 * id and routes it to the matching overload. Both id lists hold exactly the ids that the switch
 * handles.
 */
package com.path.jobs.place;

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
     * Keeps the map only when it is a GeneratedIdBasedInjectorProvider; any other map type leaves
     * the field as it was. Returns this so the call can be chained.
     */
    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        if(map instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) map;
        }
        return this;
    }

    private static final int[] injectableClassIds = {167, 307,};
    @Override
    public int[] getInjectableClassIds() {
        return injectableClassIds;
    }
    private static final int[] membersInjectableClassIds = {167, 307,};
    @Override
    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    @Override
    public void injectViewsViaId(InjectViewProvider provider, int id, Object object) {
        switch(id) {

        }
    }

    public void injectJob(final PostAmbientLocationJob toInject) {
        map.group63.injectJobDependencies(toInject);
    }

    /**
     * Sets webServiceClient and eventBus from map.group54 before handing the job to map.group63.
     */
    public void injectJob(final FetchFoursquareUserDetailsJob toInject) {
        toInject.webServiceClient = map.group54.getKirbyWebServiceClient();
        toInject.eventBus = map.group54.getEventBus();
        map.group63.injectJobDependencies(toInject);
    }

    @Override
    public void injectMembersViaId(int id, Object object) {
        switch(id) {

            case 167:
                injectJob((com.path.jobs.place.PostAmbientLocationJob)object);
                break;
            case 307:
                injectJob((com.path.jobs.place.FetchFoursquareUserDetailsJob)object);
                break;
            default:
                break;
        }
    }

    /**
     * Always throws, so ids from this agent cannot be used to create instances.
     */
    @Override
    public <T> T injectViaId(int i) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
