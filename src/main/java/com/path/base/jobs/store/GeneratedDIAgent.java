/*
 * Fills the dependencies of six store jobs, each known by a class id. init keeps the injector
 * provider, and injectMembersViaId maps the id to a typed overload. Each overload first assigns
 * that job's own fields from getters on group47 or group54, then passes the job to
 * group63.injectJobDependencies. ViewedProductJob gets only the group63 step. injectViaId always
 * throws, and view injection does nothing.
 */
package com.path.base.jobs.store;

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
     * The ids are listed in a different order from the switch cases below, and the switch does not
     * depend on this order.
     */
    private static final int[] injectableClassIds = {327, 280, 215, 357, 155, 277};
    private static final int[] membersInjectableClassIds = {327, 280, 215, 357, 155, 277};

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        if (map instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider)map;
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
    public void injectViewsViaId(InjectViewProvider viewInjector, int classId, Object object) {
    }


    public void injectMembers(RestorePurchasesJob object) {
        // In every overload of this file, job-specific fields are set before
        // group63.injectJobDependencies runs.
        object.paymentController = map.group54.getPaymentControllerV3();
        map.group63.injectJobDependencies(object);
    }

    public void injectMembers(DownloadStickerPackJob object) {
        object.stickerPackModel = map.group47.getStickerPackModel();
        // Both download jobs take httpDiskCache from group54, but their models come from different
        // groups: stickerPackModel from group47 and stickerModel from group54.
        object.httpDiskCache = map.group54.getHttpDiskCache();
        map.group63.injectJobDependencies(object);
    }

    public void injectMembers(ViewedProductJob object) {
        map.group63.injectJobDependencies(object);
    }

    public void injectMembers(ProductsPurchaseJob object) {
        object.purchaseModel = map.group47.getPurchaseModel();
        map.group63.injectJobDependencies(object);
    }

    public void injectMembers(DownloadStickersJob object) {
        object.stickerModel = map.group54.getStickerModel();
        object.httpDiskCache = map.group54.getHttpDiskCache();
        map.group63.injectJobDependencies(object);
    }

    /**
     * Sets four fields from two groups before the shared step, the most of any job here.
     */
    public void injectMembers(UpdateProductsJob object) {
        object.stickerPackModel = map.group47.getStickerPackModel();
        object.paymentController = map.group54.getPaymentControllerV3();
        object.productModel = map.group54.getProductModel();
        object.storeController = map.group54.getKirbyStoreController();
        map.group63.injectJobDependencies(object);
    }

    @Override
    public void injectMembersViaId(int classId, Object object) {
        switch (classId) {
            case 327:
                injectMembers((RestorePurchasesJob) object);
                break;
            // Example: classId 215 casts to DownloadStickerPackJob and sets stickerPackModel and
            // httpDiskCache. An unlisted id is ignored, and a mismatched object throws
            // ClassCastException.
            case 215:
                injectMembers((DownloadStickerPackJob) object);
                break;
            case 280:
                injectMembers((ViewedProductJob) object);
                break;
            case 357:
                injectMembers((ProductsPurchaseJob) object);
                break;
            case 155:
                injectMembers((DownloadStickersJob) object);
                break;
            case 277:
                injectMembers((UpdateProductsJob) object);
                break;
        }

    }

    @Override
    public <T> T injectViaId(int id) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }



}
