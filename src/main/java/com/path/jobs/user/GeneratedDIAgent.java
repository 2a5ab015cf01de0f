/*
 * Fills the dependencies of ten friend and contact job classes in this package, all through
 * map.group63.injectJobDependencies. init stores the provider map, and a caller reads an id from
 * getMembersInjectableClassIds. It then passes an object and that id to injectMembersViaId, which
 * casts the object to the class bound to the id and calls the matching injectJob overload. Each
 * overload relies on map having been set by init.
 */
package com.path.jobs.user;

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
     * Replaces map only when the argument is a GeneratedIdBasedInjectorProvider; otherwise map
     * keeps its earlier value, which is null on a fresh agent.
     */
    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        if(map instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) map;
        }
        return this;
    }

    /**
     * The ten ids here match the ten cases in injectMembersViaId one for one, though in a
     * different order. A new job needs its id added to both arrays and to the switch.
     */
    private static final int[] injectableClassIds = {139, 219, 141, 78, 287, 93, 332, 94, 227, 81,};
    @Override
    public int[] getInjectableClassIds() {
        return injectableClassIds;
    }
    private static final int[] membersInjectableClassIds = {139, 219, 141, 78, 287, 93, 332, 94, 227, 81,};
    @Override
    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    /**
     * The switch has no cases, so views are never injected for any id.
     */
    @Override
    public void injectViewsViaId(InjectViewProvider provider, int id, Object object) {
        switch(id) {

        }
    }

    public void injectJob(final GetGoogleContactsJob toInject) {
        map.group63.injectJobDependencies(toInject);
    }

    public void injectJob(final AcceptFriendRequestJob toInject) {
        map.group63.injectJobDependencies(toInject);
    }

    public void injectJob(final RejectFriendRequestJob toInject) {
        map.group63.injectJobDependencies(toInject);
    }

    public void injectJob(final CancelFriendRequestJob toInject) {
        map.group63.injectJobDependencies(toInject);
    }

    public void injectJob(final SendFriendRequestJob toInject) {
        map.group63.injectJobDependencies(toInject);
    }

    public void injectJob(final PromoteMyPathJob toInject) {
        map.group63.injectJobDependencies(toInject);
    }

    public void injectJob(final FetchMyFriendsJob toInject) {
        map.group63.injectJobDependencies(toInject);
    }

    public void injectJob(final FetchFriendsJob toInject) {
        map.group63.injectJobDependencies(toInject);
    }

    public void injectJob(final DeleteFriendJob toInject) {
        map.group63.injectJobDependencies(toInject);
    }

    public void injectJob(final EditInnerCircleJob toInject) {
        map.group63.injectJobDependencies(toInject);
    }

    /**
     * The switch is ordered by id, not by the array order. For example, id 94 casts the object to
     * FetchMyFriendsJob and id 332 to FetchFriendsJob. Passing an object whose type does not match
     * its id throws ClassCastException at the cast.
     */
    @Override
    public void injectMembersViaId(int id, Object object) {
        switch(id) {

            case 78:
                injectJob((com.path.jobs.user.CancelFriendRequestJob)object);
                break;
            case 81:
                injectJob((com.path.jobs.user.EditInnerCircleJob)object);
                break;
            case 93:
                injectJob((com.path.jobs.user.SendFriendRequestJob)object);
                break;
            case 94:
                injectJob((com.path.jobs.user.FetchMyFriendsJob)object);
                break;
            case 139:
                injectJob((com.path.jobs.user.AcceptFriendRequestJob)object);
                break;
            case 141:
                injectJob((com.path.jobs.user.RejectFriendRequestJob)object);
                break;
            case 219:
                injectJob((com.path.jobs.user.GetGoogleContactsJob)object);
                break;
            case 227:
                injectJob((com.path.jobs.user.DeleteFriendJob)object);
                break;
            case 287:
                injectJob((com.path.jobs.user.PromoteMyPathJob)object);
                break;
            case 332:
                injectJob((com.path.jobs.user.FetchFriendsJob)object);
                break;
            // Unknown ids are skipped without error, leaving the object untouched.
            default:
                break;
        }
    }

    /**
     * Throws a RuntimeException on every call regardless of the id.
     */
    @Override
    public <T> T injectViaId(int i) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
