/*
 * Serves id-based injection for a single class id, 135, which resolves to one lazily created
 * UserSession per agent. init stores the provider map that injectMembers and getUserSession read,
 * so init must run before either of them. getUserSession builds the session once and hands it to
 * group52 to inject. It uses a latch and an owner thread id so that other threads block until the
 * session is ready.
 */
package com.path.base;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {

    private static final int[] injectableClassIds = new int[] { 135 };

    private static final int[] membersInjectableClassIds = new int[] { 135 };

    private UserSession userSession;
    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;

    public GeneratedDIAgent() {
    }

    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        // Any other map type is ignored, which leaves this.map unset.
        if (map instanceof GeneratedIdBasedInjectorProvider) {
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

    /**
     * No view injection exists for any id here.
     */
    public void injectViewsViaId(InjectViewProvider provider, int id, Object instance) {
        switch (id) {

        }
    }

    public void injectMembers(UserSession instance) {
        instance.dbHelper = map.group54.getDbHelper();
        instance.gcmPrefs = map.group54.getKirbyGcmPrefs();
        instance.prefs = PathPreferenceManager.getInstance(App.getAppContext());

    }

    public void injectMembersViaId(int id, Object instance) {
        switch (id) {
        case 135:
            injectMembers((UserSession) instance);
            return;

        }
    }

    public UserSession getUserSession() {
        // the first calling thread creates the singleton, other threads wait until it is ready
        if (initLatch.getCount() != 0) {
            final long currentThreadId = Thread.currentThread().getId();
            // Only the first thread to swap -1 for its own id builds the session. If that same
            // thread comes back in while the build runs, it skips the wait and gets the reference
            // as it stands, instead of blocking on its own latch.
            if (ownerThreadId.compareAndSet(-1, currentThreadId)) {
                userSession = new UserSession();
                map.group52.injectMembers(userSession);
                // Releases the waiting threads; from then on the outer check skips everything. If
                // injection throws, this line is never reached and other callers keep waiting.
                initLatch.countDown();
            } else if (ownerThreadId.get() != currentThreadId) {
                try {
                    initLatch.await();
                } catch (InterruptedException e) {
                    // Interruption is rethrown unchecked and the thread's interrupt flag is not
                    // restored.
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }
        return userSession;
    }

    /**
     * Like all instance field initializers, these run before the constructor body, even though
     * they appear below the method that uses them.
     */
    private final CountDownLatch initLatch = new CountDownLatch(1);
    private final AtomicLong ownerThreadId = new AtomicLong(-1);

    /**
     * Only id 135 is produced; any other id throws.
     */
    public <T> T injectViaId(int id) {
        switch (id) {
        case 135:
            return (T) getUserSession();
        default:
            throw new RuntimeException("called inject via id but I don't know how to do it :/");
        }
    }
}
