/*
 * Builds model instances on first request and performs member injection, keyed by integer class
 * ids, for the ids in the two id arrays. injectViaId and injectMembersViaId switch on the id and
 * hand off to per-type getters and inject methods. Those methods reach collaborators through the
 * injector map stored by init, so init must run before either. Each getter builds its value at
 * most once: the first thread to claim an owner slot builds it, other threads block on a one-shot
 * latch until it is published, and later calls return the stored field. The sticker pack and
 * purchase models share one latch and owner slot and are built together.
 */
package com.path.model;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
  private final static int[] injectableClassIds = new int[] {148, 198, 328, 55, 166, 343, 29};
  private final static int[] membersInjectableClassIds = new int[] {148, 198, 328, 55, 166, 343, 29};
  private DIMaster diMaster;
  private SharedLoadQueue sharedLoadQueue;
  private StickerPackModel stickerPackModel;
  private PurchaseModel purchaseModel;
  private CoverModel coverModel;
  private ActivityModel activityModel;
  /**
   * Set only when init receives a GeneratedIdBasedInjectorProvider; any other map leaves it as it
   * was.
   */
  GeneratedIdBasedInjectorProvider map;
  
  /**
   * Each latch and owner pair guards one value built on first use: the owner holds -1 until a
   * thread writes its own id there by compare-and-set, and the latch opens once that thread has
   * finished building.
   */
  private final CountDownLatch stickerPurchaseLatch = new CountDownLatch(1);
  private final AtomicLong stickerPurchaseOwner = new AtomicLong(-1L);
  private final CountDownLatch sharedLoadQueueLatch = new CountDownLatch(1);
  private final AtomicLong sharedLoadQueueOwner = new AtomicLong(-1L);
  private final CountDownLatch coverModelLatch = new CountDownLatch(1);
  private final AtomicLong coverModelOwner = new AtomicLong(-1L);
  private final CountDownLatch activityModelLatch = new CountDownLatch(1);
  private final AtomicLong activityModelOwner = new AtomicLong(-1L);
  private final CountDownLatch pendingLatch = new CountDownLatch(1);
  private final AtomicLong pendingOwner = new AtomicLong(-1L);
  
  @Override public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap idBasedInjectorMap) {
    this.diMaster = diMaster;
    if(idBasedInjectorMap instanceof GeneratedIdBasedInjectorProvider)
      this.map = (GeneratedIdBasedInjectorProvider) idBasedInjectorMap;
    return this;
  }
  
  @Override public int[] getInjectableClassIds() {return injectableClassIds;}
  
  @Override public int[] getMembersInjectableClassIds() {return membersInjectableClassIds;}
  
  @Override public void injectViewsViaId(InjectViewProvider injectViewProvider,
      int idId, Object injectee) {
    
  }
  
  // The sticker pack and purchase models depend on each other, so both are built together once.
  private Object getStickerOrPurchaseModel(int classId) {
    // Once the latch is open, both fields are already set and control drops straight to the switch
    // below.
    if (stickerPurchaseLatch.getCount() != 0L) {
      final long current = Thread.currentThread().getId();
      // Only one thread can win this swap from -1, so the pair is constructed at most once.
      if(stickerPurchaseOwner.compareAndSet(-1L, current)) {
        stickerPackModel = new StickerPackModel(
          this.map.group54.getJobManager(),
          this.map.group54.getEventBus(),
          this.map.group54.getDbHelper()
        );
        // purchaseModel is assigned before either inject call. If an inject call leads back into
        // this method on the same thread, the owner check lets it through without waiting, and it
        // returns this instance instead of null.
        purchaseModel = PurchaseModel.getInstance();
        this.map.group47.injectStickerPackModel(stickerPackModel);
        this.map.group47.injectPurchaseModel(purchaseModel);
        // The latch opens only after both inject calls, so waiting threads resume with a fully
        // injected pair.
        stickerPurchaseLatch.countDown();
        switch (classId) {
          case 198: 
          return stickerPackModel;
          case 328: 
          return purchaseModel;
        }
      } else if (stickerPurchaseOwner.get() != current) {
        try {
          stickerPurchaseLatch.await();
        } catch (InterruptedException e) {
          // The interrupt becomes an unchecked exception, so the caller gets no model.
          throw new RuntimeException("got interrupted while waiting for SCC group to complete");
        }
      }
    } 
    // Example: getPurchaseModel after construction finds the count at 0 and returns through case
    // 328. Any other id gets -1, which neither public caller passes.
    switch (classId) {
      case 198: return stickerPackModel;
      case 328: return purchaseModel;
    }
    return -1;
  }
   /**
    * Sets the purchase model, built through the shared latch, and the user session from group52,
    * then applies group47's base-model injection.
    */
   public void injectStickerPackModel(StickerPackModel injectee) {
    injectee.purchaseModel = getPurchaseModel();
    injectee.userSession = this.map.group52.getUserSession();
    this.map.group47.injectBaseModel(injectee);
  }
   public void injectPurchaseModel(PurchaseModel injectee) {
    this.map.group47.injectBaseModel(injectee);
  }
   public void injectCoverModel(CoverModel injectee) {
    this.map.group47.injectBaseModel(injectee);
  }
   public void injectBaseModel(BaseModel injectee) {
  }
   public void injectActivityModel(ActivityModel injectee) {
    this.map.group47.injectBaseModel(injectee);
  }
   public void injectItunesMusicModel(com.path.model.ItunesMusicModel injectee) {
    this.map.group47.injectBaseModel(injectee);
  }
  
  /**
   * Id 29 is cast to KirbyITunesMusicModel and sent to group47 rather than to the method in this
   * class. An id with no case is ignored.
   */
  @Override public void injectMembersViaId(int classId, Object injectee) {
    switch(classId) {
     case 198: injectStickerPackModel((StickerPackModel)injectee);break;
     case 328: injectPurchaseModel((PurchaseModel)injectee);break;
     case 55: injectCoverModel((CoverModel)injectee);break;
     case 166: injectBaseModel((BaseModel)injectee);break;
     case 343: injectActivityModel((ActivityModel)injectee);break;
     case 29: this.map.group47.injectItunesMusicModel((KirbyITunesMusicModel)injectee);break;
    }
  }
  
   /**
    * Follows the same claim, build and publish pattern as the other getters, with no injection
    * step before the latch opens.
    */
   public SharedLoadQueue getSharedLoadQueue() {
    if (sharedLoadQueueLatch.getCount() != 0L) {
      final long current = Thread.currentThread().getId();
      if(sharedLoadQueueOwner.compareAndSet(-1L, current)) {
        sharedLoadQueue = SharedLoadQueue.getInstance();
        sharedLoadQueueLatch.countDown();
      } else if (sharedLoadQueueOwner.get() != current) {
        try {
          sharedLoadQueueLatch.await();
        } catch (InterruptedException e) {
          throw new RuntimeException("got interrupted while waiting for singleton to complete");
        }
      }
    } 
    return sharedLoadQueue;
  }
   public StickerPackModel getStickerPackModel() {
    return (StickerPackModel)getStickerOrPurchaseModel(198);
  }
   public PurchaseModel getPurchaseModel() {
    return (PurchaseModel)getStickerOrPurchaseModel(328);
  }
   public CoverModel getCoverModel() {
    if (coverModelLatch.getCount() != 0L) {
      final long current = Thread.currentThread().getId();
      if(coverModelOwner.compareAndSet(-1L, current)) {
        // The instance is published to waiting threads only after group47 has injected it.
        coverModel = CoverModel.getInstance();
        this.map.group47.injectCoverModel(coverModel);
        coverModelLatch.countDown();
      } else if (coverModelOwner.get() != current) {
        try {
          coverModelLatch.await();
        } catch (InterruptedException e) {
          throw new RuntimeException("got interrupted while waiting for singleton to complete");
        }
      }
    } 
    return coverModel;
  }
   public ActivityModel getActivityModel() {
    if (activityModelLatch.getCount() != 0L) {
      final long current = Thread.currentThread().getId();
      if(activityModelOwner.compareAndSet(-1L, current)) {
        // As with the cover model, the latch opens only after injection.
        activityModel = ActivityModel.getInstance();
        this.map.group47.injectActivityModel(activityModel);
        activityModelLatch.countDown();
      } else if (activityModelOwner.get() != current) {
        try {
          activityModelLatch.await();
        } catch (InterruptedException e) {
          throw new RuntimeException("got interrupted while waiting for singleton to complete");
        }
      }
    } 
    return activityModel;
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public <T> T injectViaId(int classId) {
    // Ids 148, 198, 328, 55 and 343 go through the latch-guarded getters, and 29 is asked of
    // group54 on every call. Id 166, although listed in injectableClassIds, has no case here and
    // throws like any unknown id.
    switch(classId) {
     case 148: return (T)getSharedLoadQueue();
     case 198: return (T)getStickerPackModel();
     case 328: return (T)getPurchaseModel();
     case 55: return (T)getCoverModel();
     case 343: return (T)getActivityModel();
     case 29: return (T)this.map.group54.getKirbyITunesMusicModel();
      default: throw new RuntimeException("called inject via id but I don't know how to do it :/");
     }
  }
}
