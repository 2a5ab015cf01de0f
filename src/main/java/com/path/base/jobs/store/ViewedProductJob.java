/*
 * Clears the "new" flag on one product once it has been seen: onRun loads it by id from
 * ProductModel, sets isNew to false, saves it and posts a PurchasesUpdatedEvent.
 */
package com.path.base.jobs.store;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.events.purchase.PurchasesUpdatedEvent;
import com.path.base.jobs.JobPriority;
import com.path.base.jobs.JobParamsBuilder;
import com.path.model.ProductModel;
import com.path.server.path.model2.Product;

import de.greenrobot.event.EventBus;

public class ViewedProductJob extends PathBaseJob {
    private String productId;

    public ViewedProductJob(String productId) {
        // Medium priority; no network requirement is set.
        super(new JobParamsBuilder(JobPriority.MEDIUM));
        this.productId = productId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        Product product = ProductModel.getInstance().get(productId);
        // An unknown id changes nothing and posts no event.
        if (product != null)
        {
            product.isNew = false;
            ProductModel.getInstance().save(product);
            EventBus.getDefault().post(new PurchasesUpdatedEvent(true));
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A failure is not retried.
        return false;
    }
}
