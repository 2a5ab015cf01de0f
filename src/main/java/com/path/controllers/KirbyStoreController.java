/*
 * Store controller whose only specialisation is the activity used for the premium-subscription
 * popup; it returns the base SubscribeToPremiumPopupActivity class itself, not a subclass.
 * Everything else is inherited from StoreController.
 */
package com.path.controllers;

import com.path.base.activities.store.SubscribeToPremiumPopupActivity;
import com.path.base.controllers.StoreController;
import com.path.base.jobs.JobManager;
import com.path.base.util.network.HttpDiskCache;
import com.path.model.BaseUserModel;
import com.path.model.ObjectCacheModel;
import com.path.model.ProductModel;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class KirbyStoreController extends StoreController {
    @Inject
    public KirbyStoreController(JobManager j, EventBus e, ObjectCacheModel oc, HttpDiskCache d, ProductModel pm, BaseUserModel um) {
        super();
    }

    @Override
    protected Class<? extends SubscribeToPremiumPopupActivity> getPopupActivityClass() {
        return SubscribeToPremiumPopupActivity.class;
    }
}
