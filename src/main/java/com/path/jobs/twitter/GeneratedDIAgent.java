/*
 * Fills the dependencies of FetchTwitterUserDetailsJob, the one job class this agent handles,
 * under id 152. init must first store a GeneratedIdBasedInjectorProvider, because the injectJob
 * overload reads from it; injectMembersViaId then casts the object and calls that overload.
 */
package com.path.jobs.twitter;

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

    private static final int[] injectableClassIds = {152,};
    @Override
    public int[] getInjectableClassIds() {
        return injectableClassIds;
    }
    private static final int[] membersInjectableClassIds = {152,};
    @Override
    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    @Override
    public void injectViewsViaId(InjectViewProvider provider, int id, Object object) {
        switch(id) {

        }
    }

    /**
     * Assigns the web service client and event bus from map.group54 first, then passes the job to
     * map.group63 for its remaining dependencies.
     */
    public void injectJob(final FetchTwitterUserDetailsJob toInject) {
        toInject.webServiceClient = map.group54.getKirbyWebServiceClient();
        toInject.eventBus = map.group54.getEventBus();
        map.group63.injectJobDependencies(toInject);
    }

    /**
     * Any id other than 152 is ignored by the default branch.
     */
    @Override
    public void injectMembersViaId(int id, Object object) {
        switch(id) {

            case 152:
                injectJob((com.path.jobs.twitter.FetchTwitterUserDetailsJob)object);
                break;
            default:
                break;
        }
    }

    /**
     * Throws for every id; this agent only injects into existing objects.
     */
    @Override
    public <T> T injectViaId(int i) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
