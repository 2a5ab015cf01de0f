/*
 * Routes dependency-injection requests, keyed by the integer class ids 113, 290, 1 and 76, to
 * providers held in a generated injector map. init must run first: it stores the DIMaster, and it
 * keeps the map only when that map is a GeneratedIdBasedInjectorProvider. Every later lookup goes
 * through the map's group29 and group54 members. injectViaId returns instances and builds the
 * InviteController lazily as a thread-guarded singleton, while injectMembersViaId fills the fields
 * of an object that already exists. An unknown id makes injectViaId throw, but injectMembersViaId
 * ignores it.
 */
package com.path.base.controllers;

import com.path.controllers.KirbyNuxFlowController;
import com.path.controllers.KirbyStoreController;
import com.path.controllers.SettingsController;
import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector
{
    /**
     * These are the same four ids the switches below handle; the getters return this array itself,
     * not a copy.
     */
    private static final int[] injectableClassIds = {113, 290, 1, 76};
    private static final int[] membersInjectableClassIds = {113, 290, 1, 76};

    // singleton creation utilities
    private final CountDownLatch inviteLatch = new CountDownLatch(1);
    /**
     * Holds the id of the thread that claimed the job of building the singleton; -1 means no
     * thread has claimed it yet.
     */
    private final AtomicLong inviteOwnerId = new AtomicLong(-1);
    private InviteController inviteController;
    private final CountDownLatch secondLatch = new CountDownLatch(1);
    private final AtomicLong secondOwnerId = new AtomicLong(-1);
    private final CountDownLatch thirdLatch = new CountDownLatch(1);
    private final AtomicLong thirdOwnerId = new AtomicLong(-1);
    private final CountDownLatch fourthLatch = new CountDownLatch(1);
    private final AtomicLong fourthOwnerId = new AtomicLong(-1);
  
    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;
  
    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
      this.diMaster = diMaster;
      // A map of any other type is ignored, so this.map keeps its previous value.
      if (map instanceof GeneratedIdBasedInjectorProvider) {
        GeneratedIdBasedInjectorProvider imap = (GeneratedIdBasedInjectorProvider) map;
        this.map = imap;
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
    public void injectViewsViaId(InjectViewProvider provider, int id, Object object) {
    }
  
    public void injectInviteController(InviteController target) {
       // Fills only the analytics field; the constructor arguments are supplied in
       // getInviteController.
       target.analyticsReporter = map.group54.getAnalyticsReporter();
    }
    public void injectSettings(BaseSettingsController target) {
       target.paymentControllerV3 = map.group54.getPaymentControllerV3();
    }
    public void injectStoreController(StoreController target) {
    }
    public void injectNuxFlowController(NuxFlowController target) {
    }
    
    @Override
    public void injectMembersViaId(int id, Object object) {
      switch (id) {
        // Only id 113 is injected by this class itself; the other three ids are handed to the
        // map's group29.
        case 113: injectInviteController((InviteController) object); return;
        case 290: map.group29.injectSettings((SettingsController) object); return;
        case 1: map.group29.injectStoreController((KirbyStoreController) object); return;
        case 76: map.group29.injectNuxFlowController((KirbyNuxFlowController) object); return;
      }
    }
    
    
  public InviteController getInviteController() {
    // A latch count of 0 means construction has finished, so later calls go straight to the
    // return.
    if (inviteLatch.getCount() != 0) {
      long threadId = Thread.currentThread().getId();
      // compareAndSet lets exactly one thread move the owner from -1 to its own id; that thread
      // builds and injects the instance, then releases any waiting threads.
      if (inviteOwnerId.compareAndSet(-1, threadId)) {
        inviteController = new InviteController(map.group54.getEventBus(), map.group54.getJobManager());
        map.group29.injectInviteController(inviteController);
  
        inviteLatch.countDown();
      } else if (inviteOwnerId.get() != threadId) {
        try {
          inviteLatch.await();
        } catch (InterruptedException e) {
          // Interruption is rethrown unchecked, so the caller receives no instance.
          throw new RuntimeException("got interrupted while waiting for singleton to complete");
        }
      }
    }
    return inviteController;
  }
  
    @Override
    public <T> T injectViaId(int id) {
      switch (id) {
      	case 1: return (T) map.group54.getKirbyStoreController();
      	case 113: return (T) getInviteController();
      	case 290: return (T) map.group54.getSettingsController();
      	case 76: return (T) map.group54.getKirbyNuxFlowController();
      }
      // Any id outside the four cases ends here.
      throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }

  
}
