package com.path.activities.support;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Serves class id 312 only, as a lazily created singleton. View and member injection do nothing.
 */
public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    private DIMaster diMaster;
	GeneratedIdBasedInjectorProvider map;
	private static final int[] injectableClassIds = {312};
	private static final int[] membersInjectableClassIds = {312};

	// singleton generation variables
	private final CountDownLatch singletonLatch = new CountDownLatch(1);
	/**
	 * -1 means no thread has claimed creation yet.
	 */
	private final AtomicLong ownerThreadId = new AtomicLong(-1);

	// lazy injection variables
	private InvitesAndRequestsModel invitesAndRequestsModel;

	@Override
	public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
		this.diMaster = diMaster;
		if (map instanceof GeneratedIdBasedInjectorProvider) {
			this.map = (GeneratedIdBasedInjectorProvider) map;
		}
		return this;
	}
    @Override
    public int[] getInjectableClassIds() { return injectableClassIds; }
	@Override
	public int[] getMembersInjectableClassIds() { return membersInjectableClassIds; }

	@Override
	public void injectViewsViaId(InjectViewProvider injectViewProvider, int id, Object target) {
	}

	@Override
	public void injectMembersViaId(int id, Object target) {
	}

	/* START OF INJECTION FOR SINGLETON invitesAndRequestsModel (Singleton) */

	public InvitesAndRequestsModel getInvitesAndRequestsModel() {
	    // Once the latch reaches zero the model is published. countDown before getCount or await
	    // makes the field write visible to other threads.
	    if(singletonLatch.getCount() != 0) { // quickly check if model is set, if not, create it
	       long id = Thread.currentThread().getId();
	        // The compare-and-set lets exactly one thread construct the model.
	        if (ownerThreadId.compareAndSet(-1, id)) { // try CAS for owner
                invitesAndRequestsModel = InvitesAndRequestsModel.getInstance();
                // model is created, notify latch
				singletonLatch.countDown();
			} else if (ownerThreadId.get() != id){
                // owner is some other thread, wait until it creates the model & return
	           try {
					singletonLatch.await();
				} catch (InterruptedException e) {
	               // An interrupted waiter gets an unchecked exception instead of the model.
	               throw new RuntimeException("got interrupted while waiting for singleton to complete");
	           }
            }
	    }
		return invitesAndRequestsModel;
	}

	/* END OF INJECTION FOR SINGLETON invitesAndRequestsModel (Singleton) */

	@Override
    public <T> T injectViaId(int id) {
	    switch(id) {
        case 312:
            return (T) getInvitesAndRequestsModel();
	    default:
	        // Any id other than 312 throws.
	        throw new RuntimeException("called inject via id but I don't know how to do it :/");
	    }
	}
}
