/*
 * Fills the dependencies of four search and bookmark job classes in this package, each through the
 * same map.group63.injectJobDependencies call. init stores the map that every injectJob overload
 * reads, so it has to run before any injection. Callers look up ids in the two id lists and pass
 * the object with its id to injectMembersViaId, which casts and dispatches it.
 */
package com.path.jobs.search;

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
     * Holds the same four ids as the members list. Both getters hand back the shared static array
     * itself, so callers should not change it.
     */
    private static final int[] injectableClassIds = {178, 159, 293, 79,};
    @Override
    public int[] getInjectableClassIds() {
        return injectableClassIds;
    }
    private static final int[] membersInjectableClassIds = {178, 159, 293, 79,};
    @Override
    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    @Override
    public void injectViewsViaId(InjectViewProvider provider, int id, Object object) {
        switch(id) {

        }
    }

    public void injectJob(final FetchBookmarksJob toInject) {
        map.group63.injectJobDependencies(toInject);
    }

    public void injectJob(final AddBookmarkJob toInject) {
        map.group63.injectJobDependencies(toInject);
    }

    public void injectJob(final FetchSearchTypingResultJob toInject) {
        map.group63.injectJobDependencies(toInject);
    }

    public void injectJob(final RemoveBookmarkJob toInject) {
        map.group63.injectJobDependencies(toInject);
    }

    /**
     * Example: id 159 casts the object to AddBookmarkJob and picks that overload. An object of
     * another type passed with that id throws ClassCastException, and an unlisted id falls to
     * default and does nothing.
     */
    @Override
    public void injectMembersViaId(int id, Object object) {
        switch(id) {

            case 79:
                injectJob((com.path.jobs.search.RemoveBookmarkJob)object);
                break;
            case 159:
                injectJob((com.path.jobs.search.AddBookmarkJob)object);
                break;
            case 178:
                injectJob((com.path.jobs.search.FetchBookmarksJob)object);
                break;
            case 293:
                injectJob((com.path.jobs.search.FetchSearchTypingResultJob)object);
                break;
            default:
                break;
        }
    }

    @Override
    public <T> T injectViaId(int i) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
