/*
 * Builds and injects the single AbTestController for the id-based injection system under class id
 * 207. init stores the DIMaster and the generated provider map. The map must be set before a
 * controller is built, because its groups supply the EventBus, UserSession and user model.
 * getController creates the controller on first request and makes concurrent callers wait until it
 * is fully injected; injectViaId and injectMembersViaId route id 207 to it.
 */
package com.path.abtesting;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {

    private static final int[] injectableClassIds = new int[]{207};
    private static final int [] membersInjectableClassIds = new int[]{207};

    /**
     * Opens once the controller has been built and injected, releasing threads waiting in
     * getController.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Id of the thread that won the right to build the controller; -1 until some thread has.
     */
    private final AtomicLong initThreadId = new AtomicLong(-1);
    private AbTestController controller;
    private DIMaster diMaster;
    /**
     * Stays null unless init receives a GeneratedIdBasedInjectorProvider; getController and
     * injectMembers both read it.
     */
    GeneratedIdBasedInjectorProvider map;


    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap injectorMap) {
        this.diMaster = diMaster;
        if (injectorMap instanceof GeneratedIdBasedInjectorProvider) {
            map = (GeneratedIdBasedInjectorProvider) injectorMap;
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
    public void injectViewsViaId(InjectViewProvider provider, int id, Object container) {
        switch (id) {
        }
    }

    public void injectMembers(AbTestController object) {
        object.userSession = map.group52.getUserSession();
        object.userModel = map.group54.getKirbyUserModel();
    }

    @Override
    public void injectMembersViaId(int id, Object object) {
        switch (id) {
            case 207:
                injectMembers((AbTestController) object);
                break;

        }
    }

    // the first thread to get here builds the singleton; other threads wait until it is ready
    public AbTestController getController() {
        // Once the latch has opened, this block is skipped and the built controller is returned
        // directly.
        if (latch.getCount() != 0L) {
            long me = Thread.currentThread().getId();
            // compareAndSet lets exactly one thread move the id from -1 to its own, so only one
            // controller is constructed.
            if (initThreadId.compareAndSet(-1L, me)) {
                controller = new AbTestController(map.group54.getEventBus());
                injectMembers(controller);
                latch.countDown();
            } else if (initThreadId.get() != me) {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // An interrupt while waiting is turned into an unchecked exception, because
                    // the method cannot return a controller it has not seen built.
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return controller;
    }

    @Override
    public <T> T injectViaId(int id) {

        switch (id) {
            case 207:
                return (T) getController();


        }
        // Any id other than 207 ends here with an unchecked exception.
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
