/*
 * Decides whether SMS invites can go through the device's own messaging app and tells registered
 * listeners the outcome. getInstance lazily creates one shared controller whose two flags come
 * from server-supplied features: read at once from the prefetcher, or set later by
 * featuresListener when the constructor is given true. sendInvites asks canSendNatively, then
 * either switches sms invites to sms_native and passes the list to onInvitesReady, or calls
 * onInvitesNotSent. The recipient separator is fixed once per instance from the device
 * manufacturer. release detaches featuresListener from the prefetcher and drops all event
 * listeners.
 */
package com.path.controllers;

import android.os.Build;

import com.path.base.tasks.GetSupportedFeaturesPrefetcher;
import com.path.base.util.DeviceUtils;
import com.path.base.util.network.WebServicePrefetcher;
import com.path.common.util.Ln;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.Invite;
import com.path.server.path.model2.Invite.Method;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeSMSInviteController {

    /**
     * Callbacks run synchronously on the thread that calls sendInvites or that delivers the
     * prefetcher's response.
     */
    public interface NativeSMSInviteControllerEventListener {
        void onFeaturesReady();
        void onInvitesNotSent();
        void onInvitesReady(List<Invite> inviteList);
    }

    /**
     * Copy-on-write lets a listener add or remove itself while a notification loop is running.
     */
    List<NativeSMSInviteControllerEventListener> listeners = new CopyOnWriteArrayList<NativeSMSInviteControllerEventListener>();
    private static NativeSMSInviteController instance;
    /**
     * Null until features are known; canSendNatively passes that null through to its caller.
     */
    Boolean useNativeSmsClient;
    Boolean sendMultipleNativeSms;
    private String recipientSeparator;

    /**
     * The contains check ignores duplicate registration, and synchronized keeps the check and add
     * together relative to other add or remove calls.
     */
    public synchronized void addListener(NativeSMSInviteControllerEventListener infoListener) {
        if (!listeners.contains(infoListener)) {
            listeners.add(infoListener);
        }
    }

    public synchronized void removeListener(NativeSMSInviteControllerEventListener infoListener) {
        listeners.remove(infoListener);
    }

    private NativeSMSInviteController(boolean needsGetFeatures) {
        super();
        if (needsGetFeatures) {
            // The listener is registered before prefetch starts, so a response delivered straight
            // away still reaches featuresListener.
            GetSupportedFeaturesPrefetcher.getInstance().addPrefetchListener(featuresListener);
            GetSupportedFeaturesPrefetcher.getInstance().prefetch();
        } else {
            // No prefetch listener is registered on this path, so the flags keep these values
            // unless getInstance overrides them.
            Features serverSupportedFeatures = GetSupportedFeaturesPrefetcher.getSupportedFeatures();

            useNativeSmsClient = serverSupportedFeatures.doUseNativeSmsClient();
            sendMultipleNativeSms = serverSupportedFeatures.sendMultipleNativeSms();

            Ln.i("sms- getResultNow() useNativeSmsClient: %s      sendMultipleNativeSms: %s", useNativeSmsClient, sendMultipleNativeSms);
        }
        Ln.i("sms- manufacturer: %s", Build.MANUFACTURER);

        // Samsung and Sony devices get a comma between SMS recipients; all others get a semicolon.
        if (DeviceUtils.isManufacturer("samsung") || DeviceUtils.isManufacturer("sony")) {
            recipientSeparator = ",";
        } else {
            recipientSeparator = ";";
        }
    }

    /**
     * Always builds with needsGetFeatures false, so the flags are read from the prefetcher's
     * current features. A non-null argument overrides both flags on every call.
     */
    public static NativeSMSInviteController getInstance(Features featuresFromTest) {
        if (instance == null) {
            instance = new NativeSMSInviteController(
                    false);
        }
        if (featuresFromTest != null) {
            instance.useNativeSmsClient = featuresFromTest.doUseNativeSmsClient();
            instance.sendMultipleNativeSms = featuresFromTest.sendMultipleNativeSms();
        }
        return instance;
    }

    public void sendInvites(List<Invite> inviteItems) {
        // Counts every invite, not only SMS ones, and is used only for logging.
        int smsPreparedCount = inviteItems.size();

        Ln.i("sms- startSendNativeSMSInvite num: %s      useNativeSmsClient: %s      sendMultipleNativeSms: %s", smsPreparedCount, useNativeSmsClient, sendMultipleNativeSms);

        Boolean canSendNatively = canSendNatively(inviteItems);
        Ln.i("sms- startSendNativeSMSInvite useNativeSmsClient: %s", canSendNatively);

        // A null result (flags not yet known) is treated like false and reported as not sent.
        if (Boolean.TRUE.equals(canSendNatively)) {
            prepareNativeSmsInvites(inviteItems);
        } else {
            notifyInvitesNotSent();
        }
    }

    /**
     * Without telephony this is always false. Exactly one SMS invite uses useNativeSmsClient; zero
     * or several use sendMultipleNativeSms. The result is null while the chosen flag is unset.
     */
    public Boolean canSendNatively(List<Invite> inviteItems) {
        boolean hasTelephony = DeviceUtils.hasSystemFeature2("android.hardware.telephony");

        if (!hasTelephony) {
            return false;
        }

        // For example, [sms, email] gives a count of 1, so useNativeSmsClient decides; [sms,
        // sms_native] gives 2, and [email] gives 0, so sendMultipleNativeSms decides.
        int smsPreparedCount = 0;
        for (Invite inviteItem : inviteItems) {
            if ((inviteItem.method == Method.sms) || (inviteItem.method == Method.sms_native)) {
                smsPreparedCount = smsPreparedCount + 1;
            }
        }

        if (smsPreparedCount == 1) {
            if (useNativeSmsClient == null) {
                return null;
            }
            return useNativeSmsClient;
        }
        if (sendMultipleNativeSms == null) {
            return null;
        }
        return sendMultipleNativeSms;
    }

    private void prepareNativeSmsInvites(List<Invite> inviteItems) {
        Ln.i("sms- prepareNativeSmsInviteList list num: %s", inviteItems.size());

        for (Invite inviteItem : inviteItems) {
            // Changes the invites in place: listeners receive the same list with every sms method
            // switched to sms_native.
            if (inviteItem.method == Method.sms) {
                inviteItem.method = Method.sms_native;
            }
        }

        for (NativeSMSInviteControllerEventListener listener : listeners) {
            listener.onInvitesReady(inviteItems);
        }
    }

    private void notifyInvitesNotSent() {
        Ln.i("sms- notifySMSInvitesNotSent num listeners: %s", listeners.size());

        for (NativeSMSInviteControllerEventListener localListener : listeners) {
            localListener.onInvitesNotSent();
        }

    }

    /**
     * Set once in the constructor; features passed to getInstance do not change it.
     */
    public String getRecipientSeparator() {
        return recipientSeparator;
    }

    /**
     * The static instance is kept, so a later getInstance returns this same object with no
     * listeners and its old flags.
     */
    public void release() {
        if (featuresListener != null) {
            GetSupportedFeaturesPrefetcher.getInstance().removePrefetchListener(featuresListener);
        }
        if (listeners != null) {
            listeners.clear();
        }
    }

    public final WebServicePrefetcher.PrefetchListener<Features> featuresListener = new WebServicePrefetcher.PrefetchListener<Features>() {

        @Override
        public void onError(WebServicePrefetcher<Features> dataSource, Throwable e) {
            // A failed fetch is answered as "no features".
            onResponse(dataSource, null);
        }

        @Override
        public void onResponse(WebServicePrefetcher<Features> dataSource, Features features) {
            // A null here, which includes every onError call, sets both flags to false, so
            // canSendNatively then returns false instead of null.
            if (features != null) {
                useNativeSmsClient = features.doUseNativeSmsClient();
                sendMultipleNativeSms = features.sendMultipleNativeSms();
            } else {
                useNativeSmsClient = false;
                sendMultipleNativeSms = false;
            }

            // Listeners are told only after both flags are set, so they can call canSendNatively
            // from inside onFeaturesReady.
            for (NativeSMSInviteControllerEventListener listener : listeners) {
                listener.onFeaturesReady();
            }
        }
    };
}
