/*
 * Serves dependency requests for class ids 90 and 104. Member injection gives a BaseJobManagerImpl
 * its userSession, and gives a PathBaseJob its webServiceClient and eventBus, all read from the
 * map passed to init. injectViaId returns one lazily built BaseJobManagerImpl, guarded by a latch
 * and an owner-thread id. init must run first, because every inject path dereferences map.
 */
package com.path.base.jobs;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    /**
     * Both ids are member-injectable, but injectViaId handles only 90.
     */
    private static final int[] injectableClassIds = new int[] { 90, 104};
    private static final int[] membersInjectableClassIds = new int[] { 90, 104};
    /**
     * Counted down once, after the single job manager is built and injected; waiting threads block
     * on it until then.
     */
    private final java.util.concurrent.CountDownLatch initLatch = new java.util.concurrent.CountDownLatch(1);
    /**
     * A value of -1 means no thread has claimed construction yet.
     */
    private final java.util.concurrent.atomic.AtomicLong ownerThreadId = new java.util.concurrent.atomic.AtomicLong(-1);
    private com.path.di.library.DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;
    private com.path.base.jobs.BaseJobManagerImpl jobManager;

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        // A map of any other type leaves the field as it was, which is null on a new agent.
        if (map instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) map;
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
    public void injectViewsViaId(InjectViewProvider viewProvider, int classId, Object object) {
    }
    public void injectUserSession(com.path.base.jobs.BaseJobManagerImpl target) {
        target.userSession = this.map.group52.getUserSession();
    }
    public void injectJobDependencies(com.birbit.android.jobqueue.PathBaseJob target) {
        target.webServiceClient = this.map.group54.getKirbyWebServiceClient();
        target.eventBus = this.map.group54.getEventBus();
    }
    @Override
    public void injectMembersViaId(int classId, Object object) {
        {
            // Ids other than 90 and 104 are ignored without error.
            switch (classId) {
                case 90: this.injectUserSession((com.path.base.jobs.BaseJobManagerImpl) object);
                break;
                case 104: this.injectJobDependencies((com.birbit.android.jobqueue.PathBaseJob) object);
                break;
            }
        }
    }
    public com.path.base.jobs.BaseJobManagerImpl getJobManager() {
        // Once the latch has reached zero, every call skips straight to returning the built
        // instance.
        if (this.initLatch.getCount() != 0) {
            long thisThreadId = Thread.currentThread().getId();
            // Only one thread can move the id from -1 to its own, so the manager is constructed at
            // most once.
            if (this.ownerThreadId.compareAndSet(-1, thisThreadId)) {
                this.jobManager = new com.path.base.jobs.BaseJobManagerImpl(this.map.group54.getApplication(), this.map.group54.createBaseJobManagerImplPathNetworkUtil(), this.map.group54.createBaseJobManagerImplPathDependencyInjector(), this.map.group54.getEventBus());
                // userSession is set before countDown, so threads released from the wait get a
                // manager that already has it.
                this.map.group63.injectUserSession(this.jobManager);
                this.initLatch.countDown();
            } else if(this.ownerThreadId.get() != thisThreadId){
                try {
                    this.initLatch.await();
                } catch (InterruptedException e) {
                    // An interrupt while waiting becomes an unchecked exception, so the caller
                    // gets no instance.
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }
        return this.jobManager;
    }
    @Override
    public <T> T injectViaId(int classId) {
        {
            switch (classId) {
                case 90: return (T) this.getJobManager();
            }
        }
        // Any id other than 90 ends here.
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
