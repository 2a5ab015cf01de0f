package com.path.server.path.model2;

import android.content.Context;

import com.path.R;
import com.path.base.App;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class User$AccountInfo implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 5554159766335282078L;
    public User$AccountType accountType;
    public String createdTs;
    public String endTs;
    public String startTs;
    public long updatedTs;
    public User$AccountInfo$PaymentSystem paymentSystem;
    public User$AccountInfo$PurchasingApp purchasingApp;

    private transient Date startDate;
    private transient Date endDate;
    private transient Date createdDate;

    public Long localValidUntilNs;

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Enums are stored as ordinals, with -1 for null. Reordering these enums would corrupt
        // data already saved.
        out.writeShort(accountType == null ? -1 : accountType.ordinal());
        out.writeObject(createdTs);
        out.writeObject(endTs);
        out.writeObject(startTs);
        out.writeLong(updatedTs);
        out.writeShort(paymentSystem == null ? -1 : paymentSystem.ordinal());
        out.writeShort(purchasingApp == null ? -1 : purchasingApp.ordinal());
        out.writeObject(localValidUntilNs);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        final short accountTypeId = in.readShort();
        // A stored null type reads back as free, not as null.
        accountType = accountTypeId < 0 ? User$AccountType.free : User$AccountType.values()[accountTypeId];
        createdTs = (String) in.readObject();
        endTs = (String) in.readObject();
        startTs = (String) in.readObject();
        updatedTs = in.readLong();
        final short paymentSystemId = in.readShort();
        paymentSystem = paymentSystemId < 0 ? null : User$AccountInfo$PaymentSystem.values()[paymentSystemId];
        final short purchasingAppId = in.readShort();
        purchasingApp = purchasingAppId < 0 ? null : User$AccountInfo$PurchasingApp.values()[purchasingAppId];
        localValidUntilNs = (Long) in.readObject();
    }

    public boolean isLocal() {
        return localValidUntilNs != null;
    }

    public boolean isStillValid() {
        // Local entries expire against System.nanoTime, which only has meaning within one running
        // process.
        if (isLocal() && localValidUntilNs != null) {
            if (System.nanoTime() > localValidUntilNs) {
                return false;
            }
        }
        return getEndDate() == null || endDate.getTime() > System.currentTimeMillis();
    }

    public String getPurchasingAppPackageName() {
        if (paymentSystem == User$AccountInfo$PaymentSystem.google) {
            // Throws a NullPointerException when the payment system is google and purchasingApp is
            // null.
            switch (purchasingApp) {
                case shr:
                    return "com.path";
                case msg:
                    return "com.path.paperboy";
            }
        }
        return null;
    }

    public Date getCreatedDate() {
        if (createdDate == null && StringUtils.isNotBlank(createdTs)) {
            createdDate = new Date((long) Math.floor(Double.parseDouble(createdTs) * 1000));
        }
        return createdDate;
    }

    public Date getEndDate() {
        if (endDate == null && StringUtils.isNotBlank(endTs)) {
            endDate = new Date((long) Math.floor(Double.parseDouble(endTs) * 1000));
        }
        return endDate;
    }

    public Date getStartDate() {
        if (startDate == null && StringUtils.isNotBlank(startTs)) {
            startDate = new Date((long) Math.floor(Double.parseDouble(startTs) * 1000));
        }
        return startDate;
    }

    public String getMemberSinceText() {
        final Date created = getCreatedDate();
        if (created != null) {
            SimpleDateFormat createdSdf = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
            String memberSinceText = null;
            try {
                memberSinceText = createdSdf.format(getCreatedDate());
            } catch (Throwable t) {
                Logger.error(t, "Unable to parse how long member has been active");
            }
            return App.getInstance().getString(R.string.store_premium_member_since_text, memberSinceText);
        }
        return null;
    }

    public String getSubscriptionDurationText() {
        if (getStartDate() != null && getEndDate() != null) {
            final Context context = App.getInstance();
            try {
                // The day count is truncated, so 30.9 days counts as 30. Up to 31 days is monthly,
                // 32 to 365 is annual, and anything else is the generic text.
                final int durationInDays = (int) ((getEndDate().getTime() - getStartDate().getTime()) / 86400000);
                if (durationInDays > 0 && durationInDays <= 31) {
                    return context.getString(R.string.store_premium_subscribed_monthly_text);
                } else if (durationInDays > 31 && durationInDays <= 365) {
                    return context.getString(R.string.store_premium_subscribed_annually_text);
                }

                return context.getString(R.string.store_premium_subscribed_text);
            } catch (Throwable t) {
                Logger.error(t, "Unable to parse duration of subscription");
            }
        }
        return null;
    }

    @Override
    public boolean parse(Parser json) {
        switch (json.getName()) {
            case "updated_ts":
                // The value arrives in seconds and is stored in milliseconds; unparse divides by
                // 1000 again.
                updatedTs = (long) Math.floor(json.getDouble() * 1000);
                return true;
            case "start_ts":
                startTs = json.getString();
                return true;
            case "state":
                accountType = json.getEnum(User$AccountType.class);
                return true;
            case "payment_system":
                paymentSystem = json.getEnum(User$AccountInfo$PaymentSystem.class);
                return true;
            case "end_ts":
                endTs = json.getString();
                return true;
            case "purchasing_app":
                purchasingApp = json.getEnum(User$AccountInfo$PurchasingApp.class);
                return true;
            case "created_ts":
                // A new created_ts clears all three cached dates. Changes to start_ts or end_ts
                // alone do not clear them.
                startDate = null;
                endDate = null;
                createdDate = null;
                createdTs = json.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser writer) throws IOException {
        writer.writeField("updated_ts", updatedTs / 1000L)
                .writeField("start_ts", startTs)
                .writeField("state", accountType)
                .writeField("payment_system", paymentSystem)
                .writeField("end_ts", endTs)
                .writeField("purchasing_app", purchasingApp)
                .writeField("created_ts", createdTs);
    }
}
