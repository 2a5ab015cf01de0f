/*
 * Creates and hands out two controller singletons by integer id, and fills in the injectable
 * fields of those controllers, for a DI library that finds classes by number. init must run first,
 * because KirbyUserController construction and member injection both read the group providers held
 * in map. injectViaId and injectMembersViaId send ids 288 and 321 to the matching getter or member
 * injector. Each getter builds its instance once per agent, using a latch and a claimed thread id.
 */
package com.path.controllers;

import com.path.base.controllers.BaseController;
import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    /**
     * Ids that injectViaId can resolve; the member-injection list below holds the same two ids.
     */
    private static final int[] injectableClassIds = {
                288,
                321,
                        };
    private static final int[] membersInjectableClassIds = {
                288,
                321,
                        };

    /**
     * The latch opens once momentController is assigned, and a thread id of -1 means no thread has
     * claimed construction yet.
     */
    private final CountDownLatch momentLatch = new CountDownLatch(1);
    private final AtomicLong momentThreadId = new AtomicLong(-1l);
    private MomentController momentController;
    private final CountDownLatch kirbyUserLatch = new CountDownLatch(1);
    private final AtomicLong kirbyUserThreadId = new AtomicLong(-1l);
    private KirbyUserController kirbyUserController;

    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;


    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        // Only a GeneratedIdBasedInjectorProvider is kept, and any other map type leaves the field
        // as it was.
        if(map instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) map;
        }
        return this;
    }

    public int[] getInjectableClassIds() {
        return injectableClassIds;
    }

    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    public void injectViewsViaId(InjectViewProvider finder, int id, Object object) {
    }

    public void injectMomentControllerMembers(MomentController object) {
    }


    public void injectKirbyUserControllerMembers(KirbyUserController object) {
        // The feed controller comes from the group54 provider, so init must already have stored a
        // generated provider.
        object.feedController = map.group54.getFeedController();
    }


            /**
             * An id outside 288 and 321 falls through and does nothing, while a mismatched object
             * for a known id fails the cast with ClassCastException.
             */
            public void injectMembersViaId(int id, Object object) {
        switch(id) {
            case 288:
                injectMomentControllerMembers((MomentController)object);
                break;
            case 321:
                injectKirbyUserControllerMembers((KirbyUserController)object);
                break;
                            }
        }

        public MomentController getMomentController() {
            // The first thread to swap -1 for its own id builds the instance and opens the latch,
            // and later threads block until then. If the claiming thread calls again before
            // countDown, it skips the wait and returns the field as it stands.
            if(momentLatch.getCount() != 0) {
                long id = Thread.currentThread().getId();
                if (momentThreadId.compareAndSet(-1l, id)) {
                    momentController = MomentController.getInstance();
                    momentLatch.countDown();
                } else if (momentThreadId.get() != id) {
                    try {
                        momentLatch.await();
                    } catch (InterruptedException e) {
                        // await has already cleared the thread's interrupt flag, and the exception
                        // is rethrown unchecked.
                        throw new RuntimeException("got interrupted while waiting for singleton to complete");
                    }
                }
            }
            return momentController;
        }
            public KirbyUserController getKirbyUserController() {
            if(kirbyUserLatch.getCount() != 0) {
                long id = Thread.currentThread().getId();
                if (kirbyUserThreadId.compareAndSet(-1l, id)) {
                    // All five dependencies are fetched from groups 54 and 52 on the first call
                    // only.
                    kirbyUserController = new KirbyUserController(map.group54.getEventBus(), map.group54.getJobManager(), map.group52.getUserSession(), map.group54.getKirbyUserModel(), map.group54.getFriendListModel());
                    kirbyUserLatch.countDown();
                } else if (kirbyUserThreadId.get() != id) {
                    try {
                        kirbyUserLatch.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException("got interrupted while waiting for singleton to complete");
                    }
                }
            }
            return kirbyUserController;
        }

    /**
     * The cast to T is unchecked, so the caller's expected type decides it. For example,
     * injectViaId(321) returns the shared KirbyUserController, and any other unknown id throws.
     */
    public <T> T injectViaId(int id) {
        BaseController controller;
        switch(id) {
            case 288:
                controller = getMomentController();
                break;
            case 321:
                controller = getKirbyUserController();
                break;
                            default:
                throw new RuntimeException("called inject via id but I don't know how to do it :/");
        }
        return (T) controller;
    }
}
