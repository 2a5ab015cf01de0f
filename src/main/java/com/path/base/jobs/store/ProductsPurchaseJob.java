/*
 * Reports purchases to the server, then brings local verified purchases in line with what the
 * server holds. onRun first sends one entry per locally purchased product and per subscription
 * with a receipt, marking the just-bought product as a purchase and the rest as restores. It then
 * fetches the server's product ids, stores verified purchases for unknown ids, and hands the ids
 * the server no longer lists to PurchaseModel before PaymentControllerV3 recalculates the account
 * type.
 */
package com.path.base.jobs.store;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.jobs.JobPriority;
import com.path.base.jobs.JobParamsBuilder;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;
import com.path.common.util.guava.ImmutableMap;
import com.path.common.util.Logger;
import com.path.PathApiClient;
import com.path.model.UserModel;
import com.path.model.ProductModel;
import com.path.model.PurchaseModel;
import com.path.paymentv3.PaymentControllerV3;
import com.path.paymentv3.base.PathReceipt;
import com.path.paymentv3.util.PathPurchase;
import com.path.server.path.model2.PremiumSubscription;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.Purchase.TransactionType;
import com.path.server.path.model2.User;
import com.path.server.path.response2.PurchaseResponse;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProductsPurchaseJob extends PathBaseJob {
    transient PurchaseModel purchaseModel;

    /**
     * Receipts by product id, copied from the caller's map into the job's own; empty when none
     * were given.
     */
    private final Map<String, PathReceipt> receipts = Maps.newHashMap();
    private String currentPurchasedProductId;

    public ProductsPurchaseJob(Map<String, PathReceipt> receipts) {
        // Restore-only form: with no current product id every entry is sent as a restore and the
        // job runs at low priority.
        this(null, receipts);
    }

    public ProductsPurchaseJob(String productId, PathReceipt receipt) {
        // A null receipt gives no map, so receipts stays empty while the product id still selects
        // high priority and the purchase type.
        this(productId, receipt == null ? null : ImmutableMap.of(productId, receipt));
    }

    private ProductsPurchaseJob(String currentPurchasedProductId, Map<String, PathReceipt> receipts) {
        super(new JobParamsBuilder(currentPurchasedProductId == null ? JobPriority.LOW : JobPriority.HIGH).requireNetwork().persist());
        this.currentPurchasedProductId = currentPurchasedProductId;
        if (receipts != null) {
            this.receipts.putAll(receipts);
        }
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        Set<String> ids = PurchaseModel.getInstance().getPurchasedIds();
        List<Product> products = ProductModel.getInstance().getByIds(ids);

        if (products.size() > 0 || ids.size() > 0) {
            List<Map<String, Object>> productsData = Lists.newArrayList();
            for (Product product : products) {
                if (product.isFreeAndShouldAutoDownload()) {
                    // Free products that download automatically are not reported.
                    continue;
                }

                Map<String, Object> purchaseData = Maps.newHashMap();
                purchaseData.put("product_id", product.id);
                purchaseData.put("sku_id", product.getSkuForCurrentDevice());
                purchaseData.put("product_name", product.title);

                // Only the product passed to the single-purchase constructor, and only when not
                // free, counts as a purchase; with current id "p1", a paid p1 is sent as purchase,
                // a free p1 or any p2 as restore.
                if (currentPurchasedProductId != null && product.id.equals(currentPurchasedProductId) && !product.isFree()) {
                    purchaseData.put("transaction_type", TransactionType.purchase.name());
                } else {
                    purchaseData.put("transaction_type", TransactionType.restore.name());
                }

                if (receipts.containsKey(product.id)) {
                    purchaseData.put("receipt", receipts.get(product.id));
                }

                productsData.add(purchaseData);
            }

            for (String id : ids) {
                PremiumSubscription sub = PaymentControllerV3.getInstance().findSubscriptionById(id);
                // Ids are also checked as subscriptions; one is reported only with a supplied
                // receipt, and without sku_id.
                if (sub != null && receipts.containsKey(id)) {
                    Map<String, Object> purchaseData = Maps.newHashMap();
                    purchaseData.put("product_id", id);
                    purchaseData.put("product_name", sub.getAccountTypeStr());
                    purchaseData.put("transaction_type", TransactionType.restore.name());

                    purchaseData.put("receipt", receipts.get(id));
                    productsData.add(purchaseData);
                }
            }

            // No request is made if every product was skipped.
            if (productsData.size() > 0) {
                PathApiClient.getInstance().sendPurchases(productsData);
            }
        }

        PurchaseModel purchaseModel = PurchaseModel.getInstance();
        PurchaseResponse purchaseResponse = PathApiClient.getInstance().getPurchases();
        Set<String> oldVerifiedProducts = purchaseModel.getVerifiedProductIds();

        User currentUser = UserModel.getInstance().loadMe();
        String currentUserId = currentUser.getId();

        // ids left in oldVerifiedProducts after this loop are no longer reported by the server
        for (String productId : purchaseResponse.productsIds) {
            try {
                if (!oldVerifiedProducts.contains(productId)) {
                    PathPurchase purchase = new PathPurchase(productId, currentUserId);
                    // Example: stored verified {a, b} and server ids [b, c] add c, drop b from the
                    // set, and leave {a} for the update below.
                    purchaseModel.addVerifiedPurchase(purchase.build());
                } else {
                    oldVerifiedProducts.remove(productId);
                }
            } catch (Throwable throwable) {
                // An error on one id is logged and the loop goes on with the rest.
                Logger.error(throwable);
            }
        }

        purchaseModel.updateVerifiedProducts(oldVerifiedProducts, currentUser.getAccountType(), true);
        PaymentControllerV3.getInstance().recalculateAccountType(true);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A retry reruns the whole method, so purchases are sent again on each attempt.
        return true;
    }
}
