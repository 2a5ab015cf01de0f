/*
 * Singleton that runs in-app purchasing and derives the user's premium account type from what was
 * bought. The subscription catalog sits in ObjectCacheModel under "SUBSCRIPTIONS", and local
 * unlock flags and grant expiry times sit in the "pay" SharedPreferences. A purchase starts with
 * prepareBuyToken and then buy with that same token; billing results come back through
 * onActivityResult to onPurchaseFinished, then handleResult and, off the main thread,
 * handlePurchase. handlePurchase saves the purchase and calls recalculateAccountType, which picks
 * the best grant from the grant sources and upgrades or reverts the user's account. syncPurchases
 * and restore re-read the billing inventory and queue receipt verification.
 */
package com.path.paymentv3;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.path.R;
import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.UserSession;
import com.path.base.activities.store.StoreActivity;
import com.path.base.controllers.BaseController;
import com.path.base.controllers.StoreController;
import com.path.base.events.error.ErrorEvent;
import com.path.base.events.user.UpdatedAccountTypeEvent;
import com.path.base.jobs.store.ProductsPurchaseJob;
import com.path.base.jobs.store.RestorePurchasesJob;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.PaymentUtil;
import com.path.base.util.ThreadUtil;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;
import com.path.jobs.NormalJobManager;
import com.path.model.ObjectCacheModel;
import com.path.model.PurchaseModel;
import com.path.model.UserModel;
import com.path.paymentv3.grants.PremiumGrant;
import com.path.paymentv3.grants.PremiumGrantSource;
import com.path.paymentv3.base.BaseIabResult;
import com.path.paymentv3.base.IabInventory;
import com.path.paymentv3.base.IabPurchase;
import com.path.paymentv3.base.PathReceipt;
import com.path.paymentv3.base.PriceInfo;
import com.path.paymentv3.base.PurchaseListener;
import com.path.paymentv3.util.IabException;
import com.path.paymentv3.util.PathPurchase;
import com.path.paymentv3.util.PurchaseFinisher;
import com.path.paymentv3.util.SyncIabHelper;
import com.path.server.path.model2.ObjectCache;
import com.path.server.path.model2.PremiumSubscription;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.ProductType;
import com.path.server.path.model2.Purchasable;
import com.path.server.path.model2.Purchase;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PaymentControllerV3 extends BaseController implements PurchaseListener {
    private static final PaymentControllerV3 instance = new PaymentControllerV3();
    private SharedPreferences prefs;
    /**
     * Shared empty array returned when the cache holds nothing, so getSubscriptions never returns
     * null.
     */
    private final PremiumSubscription[] noSubscriptions = new PremiumSubscription[0];
    private PremiumGrantSource purchaseGrantSource = new PremiumSubscriptionGrantSource(this);
    /**
     * recalculateAccountType walks this list. It starts with the subscription grant source as its
     * only entry.
     */
    private final List<PremiumGrantSource> grantSources = Lists.newArrayList(purchaseGrantSource);
    /**
     * Holds the last value from prepareBuyToken and stays null until the first call. buy rejects
     * any other value.
     */
    private Double buyToken;
    private SyncIabHelper iabHelper = new SyncIabHelper(App.getInstance(), "YOUR_GOOGLE_PLAY_PUBLIC_KEY");
    /**
     * Lazily built from getSubscriptions; setSubscriptions resets it to null so that the next
     * lookup rebuilds it.
     */
    private List<String> subscriptionProductIds;
    private Boolean googlePlayCache;
    /**
     * This field and productPopupSource are set by buy and read later by handlePurchase for
     * analytics, so a newer buy overwrites them.
     */
    private ProductType productType;
    private String productPopupSource;

    public static PaymentControllerV3 getInstance() {
        return instance;
    }

    public SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferencesManager.getInstance(App.getInstance()).getPreferences("pay");
        }
        return prefs;
    }

    public PremiumSubscription[] getSubscriptions() {
        // Reads the same key that setSubscriptions writes.
        PremiumSubscription[] result = ObjectCacheModel.getInstance().getObject("SUBSCRIPTIONS", PremiumSubscription[].class, true);
        return (result == null) ? noSubscriptions : result;
    }

    public void setSubscriptions(Collection<PremiumSubscription> subscriptions) {
        ObjectCache oc = new ObjectCache("SUBSCRIPTIONS");
        oc.setObj(subscriptions.toArray(new PremiumSubscription[subscriptions.size()]));
        ObjectCacheModel.getInstance().loadAndStore(oc, true, true);
        subscriptionProductIds = null;
    }

    private List<String> getSubscriptionProductIds() {
        // The field is read once into a local, so a concurrent reset to null cannot make this
        // method return null.
        List<String> copy = subscriptionProductIds;
        if (copy == null) {
            copy = new ArrayList<String>();
            for (PremiumSubscription p : getSubscriptions()) {
                copy.add(p.id);
            }
            subscriptionProductIds = copy;
        }
        return copy;
    }

    public boolean isSubscriptionProductId(String productId) {
        return getSubscriptionProductIds().contains(productId);
    }

    public PremiumSubscription findSubscriptionById(String productId) {
        for (PremiumSubscription ps : getSubscriptions()) {
            if (ps.id.equals(productId)) {
                return ps;
            }
        }
        return null;
    }

    public PremiumSubscription findSubscriptionByAccountType(User.AccountType accountType) {
        for (PremiumSubscription ps : getSubscriptions()) {
            // accountType must not be null; a subscription with a null accountType simply does not
            // match.
            if (accountType.equals(ps.accountType)) {
                return ps;
            }
        }
        return null;
    }

    /**
     * Builds the prefs flag key. A null or free type adds no prefix, so product "p1" and user "u9"
     * give "p1_u9", while a non-free type T gives "T_p1_u9". A flag stored under one account type
     * is therefore not found under another.
     */
    private static String purchaseKey(String productId, String userId, User.AccountType necessaryAccountType) {
        return (
            ((null != necessaryAccountType) && (necessaryAccountType != User.AccountType.free)) ? necessaryAccountType.name() + "_" : ""
        ) + productId + "_" + userId;
    }

    private boolean isProductUnlocked(Product product) {
        User.AccountType necessaryAccountType = findGrantingAccountType(product);
        // A paid product that the user's account type does not cover is locked, whatever flags are
        // stored.
        if (!product.isFree() && null == necessaryAccountType) {
            return false;
        }
        String myUserId = UserSession.getInstance().getUserId();
        if (StringUtils.isBlank(myUserId)) {
            // not logged in
            return false;
        }

        return getPrefs().getBoolean(purchaseKey(product.id, myUserId, necessaryAccountType), false);
    }

    /**
     * Free auto-download products are recorded at once. Any other product is recorded only when a
     * matching prefs flag is already set.
     */
    public void grantIfOwned(Product product) {
        if (product.isFreeAndShouldAutoDownload()) {
            recordGrant(product.id);
        } else if (isProductUnlocked(product)) {
            recordGrant(product.id);
        }
    }

    /**
     * Returns the user's own account type when one of its features includes the product, and null
     * otherwise or when the user cannot be loaded from the database.
     */
    private User.AccountType findGrantingAccountType(Product product) {
        User me = UserModel.getInstance().loadMe();
        if (null == me) {
            // this should not really happen
            ErrorReporting.report("want to check premium user access but cannot find me  from db :/");
            return null;
        }
        User.AccountType userAccountType = me.getAccountType();
        if (null == userAccountType) {
            return null;
        }
        for (AppFeature f : userAccountType.features) {
            if (product.isIncludedInFeature(f)) {
                return userAccountType;
            }
        }
        return null;
    }

    public boolean hasAccessTo(final Product product) {
        return (null != findGrantingAccountType(product));
    }

    private void recordGrant(String productId) {
        recordPurchase(productId, null);
    }

    /**
     * Sets the per-user prefs flag, when someone is logged in, before checking the existing
     * record. The flag is therefore set even when a purchased record already exists. It then
     * stores a synthetic purchased record under PurchaseModel.fakeKey.
     */
    private void recordPurchase(String productId, User.AccountType necessaryAccountType) {
        String fakeKey = PurchaseModel.fakeKey(productId);
        Purchase existing = PurchaseModel.getInstance().get(fakeKey);
        String myUserId = UserSession.getInstance().getUserId();
        if (StringUtils.isNotBlank(myUserId)) {
            String pk = purchaseKey(productId, myUserId, necessaryAccountType);
            if (!getPrefs().getBoolean(pk, false)) {
                getPrefs().edit().putBoolean(pk, true).commit();
            }
        }
        // Stops here so that an existing purchased record is not overwritten.
        if (null != existing && Purchase.Status.purchased == existing.status) {
            return;
        }
        Purchase p = new Purchase();
        p.productId = productId;
        p.status = Purchase.Status.purchased;
        p.id = fakeKey;
        p.necessaryAccountType = necessaryAccountType;
        PurchaseModel.getInstance().saveIfValid(p);
    }

    /**
     * Checks the token first. For a free tap-to-download product, or one that the account type
     * covers, it records the grant locally, sends a PurchaseFinisher with the showErrors flag set
     * to false through handleResult, and returns true without contacting billing. Any other item
     * starts the billing flow, whose result arrives through onActivityResult.
     */
    public boolean buy(Activity activity, Purchasable purchasable, int requestCode, double buyToken, StoreController.TrackingParams trackingParams, PaymentUtil.Source src, StoreActivity.Source storeSrc, String productPopupSource) throws InvalidBuyTokenException {
        if (null == this.buyToken) {
            throw new InvalidBuyTokenException("you need to acquire a token b4 calling buy");
        }
        // The field is unboxed, so the check compares the numeric values.
        if (this.buyToken != buyToken) {
            throw new InvalidBuyTokenException("your token is not the latest, greatest");
        }

        // Analytics gets "unknown" when the caller gives no source.
        this.productPopupSource = productPopupSource != null ? productPopupSource : "unknown";
        productType = purchasable.getProductType();
        UserModel model = UserModel.getInstance();
        if (purchasable instanceof Product) {
            Product p = (Product)purchasable;
            if (p.isFreeAndTapToDownload()) {
                recordGrant(p.id);
                // it still should fire the same event every other purchase fires
                handleResult(new PurchaseFinisher(), new PathPurchase(p.id, model.loadMe().getId()), false);
                return true;
            } else {
                User.AccountType necessaryAccountType = findGrantingAccountType(p);
                if (null != necessaryAccountType) {
                    recordPurchase(p.id, necessaryAccountType);
                    // it still should fire the same event every other purchase fires
                    handleResult(new PurchaseFinisher(), new PathPurchase(p.id, model.loadMe().getId()),false);
                    return true;
                }
            }
        }

        DeveloperPayload developerPayload = new DeveloperPayload();
        developerPayload.productId = purchasable.getProductId();
        developerPayload.userId = UserSession.getInstance().getUserId();
        // nanoTime is a relative clock reading, not wall-clock time.
        developerPayload.localTimestampNanoseconds = System.nanoTime();
        developerPayload.trackingParams = trackingParams;
        try {
            // This controller is the listener, so the helper reports back through
            // onPurchaseFinished.
            iabHelper.getHelper().launchPurchaseFlow(activity, purchasable.getSkuForCurrentDevice(), purchasable.getIabType(), requestCode, this, developerPayload);
            return true;
        } catch (IllegalStateException e) {
            Logger.error(e);
            EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.dialog, R.string.store_payment_error_title , R.string.store_payment_error_process_failed));
            StoreController.getInstance().trackPurchaseStartFailed(purchasable, src, storeSrc, e);
            return false;
        } catch (SyncIabHelper.CannotInitializeException e) {
            EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.dialog, R.string.store_payment_error_title , R.string.store_payment_error_process_failed));
            StoreController.getInstance().trackPurchaseStartFailed(purchasable, src, storeSrc, e);
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Lets the helper handle the billing activity result; that ends in onPurchaseFinished.
            iabHelper.getHelper().handleActivityResult(requestCode, resultCode, data);
        } catch (SyncIabHelper.CannotInitializeException e) {
            EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.dialog, R.string.store_payment_error_title , R.string.store_error_purchase_failed));
        }
    }

    public Map<String,PriceInfo> restoreSkuDetails(List<String> products, List<String> subscriptions) {
        // Outside the Google Play market it returns an empty map without touching billing. On an
        // IabException it returns null, so callers must handle both an empty map and null.
        if (!isGooglePlayMarket())
        {
            return new HashMap<String,PriceInfo>();
        }
        try {
            return iabHelper.getHelper().queryInventory(true, products, subscriptions).getSkuDetails();
        } catch (IabException e) {
            EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.toast, R.string.store_payment_error_restore_failed));
            return null;
        }
    }

    @Override
    public void onPurchaseFinished(BaseIabResult result, IabPurchase info) {
        handleResult(result, info, true);
    }

    /**
     * ALREADY_OWNED always triggers a forced restore, even when showErrors is false. Other
     * failures are only tracked, and only when showErrors is set.
     */
    private void handleResult(BaseIabResult result, IabPurchase info, boolean showErrors) {
        if (result.isFailure()) {
            if (result.getType() == BaseIabResult.Type.ALREADY_OWNED) {
                if (showErrors) {
                    EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.toast, R.string.store_restoring_one_purchase));
                    StoreController.getInstance().trackPurchaseFailed(info, "item_already_owned", result.getResponse());
                }
                requestRestore(true);
            } else {
                if (showErrors) {
                    StoreController.getInstance().trackPurchaseFailed(info, "data_error " + result.getMessage(), result.getResponse());
                }
            }
        }
        else {
            // handlePurchase writes to the database and may load the user, so it runs off the main
            // thread.
            ThreadUtil.runOffMainThread(() -> handlePurchase(info, showErrors));
        }
    }

    /**
     * A missing payload stops the method before the account type is recalculated. A purchased
     * status saves the record, tells StoreController and logs analytics; any other status deletes
     * the local record by id. Because the catch logs every Throwable, recalculateAccountType still
     * runs after either branch fails.
     */
    private void handlePurchase(final IabPurchase info, boolean showErrors) {
        DeveloperPayload developerPayload = info.getDeveloperPayload();
        if (null == developerPayload) {
            if (showErrors) {
                EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.toast, R.string.store_error_google_response_validation_failed));
                StoreController.getInstance().trackPurchaseFailed(null, "could_not_parse_developer_payload", null);
            }
            return;
        }
        try {
            if (info.getStatus() == Purchase.Status.purchased) {
                Purchase purchase = info.toPurchase();
                PurchaseModel.getInstance().saveIfValid(purchase);

                StoreController.getInstance().handlePurchaseSuccess(info, developerPayload, showErrors);

                User me = UserModel.getInstance().peekMe();
                // The user is loaded from the database only off the main thread. On the main
                // thread an uncached user counts as not premium.
                if (null == me && !ThreadUtil.isMainThread()) {
                    me = UserModel.getInstance().loadMe();
                }
                boolean isPremium = (me != null) && me.isPremium();

                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ShopProductDownloaded,
                        "productType", productType,
                        "productID", purchase.productId,
                        "productPopupSource", productPopupSource,
                        "premiumStatus", isPremium);
            } else {
                PurchaseModel.getInstance().delete(info.getId());
            }
        } catch (Throwable t) {
            Logger.error(t);
            if (showErrors) {
                EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.toast, R.string.store_error_purchase_failed));
            }
        }
        recalculateAccountType(false);
    }

    public void requestRestore(boolean force) {
        if (isGooglePlayMarket()) {
            // Restores only on the Google Play market.
            NormalJobManager.getInstance().addJob(new RestorePurchasesJob(force));
        }
    }

    public Double prepareBuyToken(Purchasable purchasable) {
        // Each call draws a new random token, so any earlier token stops matching in buy.
        this.buyToken = Math.random();
        if (purchasable instanceof Product) {
            Product toCheck = (Product)purchasable;
            // Free tap-to-download products and products that are already covered never reach
            // billing, so the helper warm-up below is skipped.
            if (toCheck.isFreeAndTapToDownload() || hasAccessTo(toCheck)) {
                return buyToken;
            }
        }
        // warm up the billing helper before the purchase
        iabHelper.getHelper();
        return buyToken;
    }

    public void restore() throws IabException {
        syncPurchases(true);
    }

    public boolean isGooglePayAccount() {
        return hasPremiumOn(User.AccountInfo.PaymentSystem.google);
    }

    private boolean hasPremiumOn(User.AccountInfo.PaymentSystem paymentSystem) {
        User me = UserModel.getInstance().peekMe();
        if (null == me && !ThreadUtil.isMainThread()) {
            me = UserModel.getInstance().loadMe();
        }

        // True only when the user is premium and the account's payment system equals the one
        // given.
        return (null != me) && (null != me.account) && me.isPremium() && paymentSystem.equals(me.account.paymentSystem);
    }

    /**
     * Saves every inventory purchase, but skips a subscription whose non-blank user id differs
     * from the logged-in user's id. It then collects the receipts keyed by payload product id,
     * where a later entry with the same id replaces an earlier one, and queues a verification job.
     * On an IabException a user-initiated call shows a toast, and any other call rethrows.
     */
    public void syncPurchases(boolean probablyUserInitiated) throws IabException {
        try {
            IabInventory inv = iabHelper.getHelper().queryInventory(false, null, null);
            List<String> sids = getSubscriptionProductIds();
            Collection<IabPurchase> invPurchases = inv.getPurchases();
            // first, update our data

            String meid = UserSession.getInstance().getUserId();
            for (IabPurchase info : invPurchases) {
                try {
                    Purchase purchase = info.toPurchase();

                    if (null != sids && sids.contains(purchase.productId)) {
                        // purchase also has an user id field, if it differs ignore;
                        String myUserId = info.getUserId();
                        if (StringUtils.isNotBlank(myUserId)
                                && !meid.equals(myUserId)) {
                            continue;
                        }
                    }

                    PurchaseModel.getInstance().saveIfValid(purchase);
                } catch (Throwable t) {
                    Logger.error(t);
                }
            }
            Map<String,PathReceipt> toVerify = Maps.newHashMapWithExpectedSize(invPurchases.size());
            for (IabPurchase purchase : invPurchases) {
                PathReceipt receipt = purchase.getReceipt();
                if (null != receipt) {
                    toVerify.put(purchase.getDeveloperPayload().productId, receipt);
                }
            }
            NormalJobManager.getInstance().addJob(new ProductsPurchaseJob(toVerify));
        } catch (IabException e) {
            if (probablyUserInitiated) {
                EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.toast, R.string.store_payment_error_restore_failed));
            } else {
                throw e;
            }
        } catch (SyncIabHelper.CannotInitializeException e) {
            // billing unavailable, run the job without receipts
            NormalJobManager.getInstance().addJob(new ProductsPurchaseJob(null));
        }
    }

    public boolean isGooglePlayMarket() {
        if (googlePlayCache == null) {
            // Computed once from the app_market resource string and kept for the life of the
            // process.
            googlePlayCache = "GooglePlay".equals(App.getInstance().getString(R.string.app_market));
        }
        return googlePlayCache;
    }

    public void disposeHelper() {
        this.iabHelper.dispose();
    }

    /**
     * Collects the grants from each source and keeps the valid one with the highest AccountType
     * ordinal; on a tie the first one wins. A grant better than the user's current type upgrades
     * the account, from the server when possible and otherwise through a local AccountInfo.
     * Otherwise an expired local account falls back to prevServerAccount. Both branches post
     * UpdatedAccountTypeEvent and reset the store tab.
     */
    public void recalculateAccountType(boolean expectsAck) {
        User me = UserModel.getInstance().loadMe();
        if (null == me) {
            ErrorReporting.report("trying to recalculate account type but cannot find myself :/. WTF");
            return;
        }
        User.AccountType currentAType = User.AccountType.free;
        PremiumGrant bestGrant = null;

        for (PremiumGrantSource grantSource : grantSources) {
            // currentAType stays free, so each source is asked for every type above free.
            List<PremiumGrant> grants = grantSource.findGrants(currentAType);
            if (null == grants) {
                continue;
            }
            for (PremiumGrant grant : grants) {
                long localValidUntil = getPrefs().getLong(grant.getUsageKey(), Long.MAX_VALUE);
                if (localValidUntil > System.nanoTime()) {
                    if (null == bestGrant || bestGrant.getAccountType().ordinal() < grant.getAccountType().ordinal()) {
                        bestGrant = grant;
                    }
                }
            }

        }
        if (null != bestGrant && me.getAccountType().ordinal() < bestGrant.getAccountType().ordinal()) {
            User.AccountType newAType = bestGrant.getAccountType();
            User.AccountInfo prevServerAccount = me.account;
            try {
                if (ThreadUtil.isOnNetworkThread()) {
                    // The exception jumps to the local fallback in the catch instead of fetching
                    // over the network.
                    throw new Exception("no network thread, use default method");
                }
                UserModel.getInstance().fetchUser(me.getId());
            } catch (Exception e) {
                User.AccountInfo local = new User.AccountInfo();
                local.updatedTs = System.currentTimeMillis();
                local.accountType = bestGrant.getAccountType();
                local.paymentSystem = bestGrant.getPaymentSystem();
                local.localValidUntilNs = bestGrant.getValidUntilNs();
                me.setAccount(local);
                // The previous server account is kept so that the else branch below can restore it
                // once the local account expires.
                if (null != prevServerAccount) {
                    me.prevServerAccount = prevServerAccount;
                }
                UserModel.getInstance().save(me);
            }
            getPrefs().edit().putLong(bestGrant.getUsageKey(), bestGrant.getValidUntilNs()).commit();

            EventBus.getDefault().post(new UpdatedAccountTypeEvent(
                newAType,
                (null == prevServerAccount) ? User.AccountType.free : prevServerAccount.accountType,
                expectsAck
            ));

            StoreActivity.pendingTabIndex = 0;
        } else {
            User.AccountInfo prevLocalAccount = me.account;
            if  (null != prevLocalAccount && prevLocalAccount.isLocal() && !prevLocalAccount.isStillValid()) {
                me.setAccount(me.prevServerAccount);
                UserModel.getInstance().save(me);
                // currentAType is still free here, so the event reports free as the new type.
                EventBus.getDefault().post(new UpdatedAccountTypeEvent(currentAType, prevLocalAccount.accountType, expectsAck));
                StoreActivity.pendingTabIndex = 0;
            }
        }
    }

    public static class InvalidBuyTokenException extends Exception {
        public InvalidBuyTokenException(String detailMessage) {
            super(detailMessage);
        }
    }
}
