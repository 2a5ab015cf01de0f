/*
 * Models a premium subscription offer that is read from and written to JSON one named field at a
 * time and then checked with validate. The top-level parse fills the scalar fields and hands
 * nested JSON to PaymentOption and Description, which in turn builds Info objects. postProcess
 * copies the subscription id into every payment option's productId. PaymentOption.validate fails
 * while productId is null, and in this file only postProcess sets it, so postProcess has to run
 * before options can pass validation.
 */
package com.path.server.path.model2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Preconditions;
import com.path.paymentv3.AppFeature;
import com.path.paymentv3.base.IabItemType;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PremiumSubscription implements JsonSerializable, ValidateIncoming, RequiresPostProcessing, Serializable {
	public String id;
	public User.AccountType accountType;
	public PremiumSubscription.Description description;
	public List<PremiumSubscription.PaymentOption> paymentOptions;
	public List<AppFeature> features;
	/**
	 * Kept as a nullable Boolean so an absent "enabled" field counts as enabled: isEnabled gives
	 * true for null or TRUE and false only for an explicit FALSE.
	 */
	private Boolean enabled;
	public boolean isEnabled() { return !Boolean.FALSE.equals(enabled); }

	@Override
	public boolean validate() {
		try {
			// Each failed null check throws, and the catch below turns it into a false result
			// rather than an exception.
			Preconditions.checkNotNull(id);
			Preconditions.checkNotNull(accountType);
			Preconditions.checkNotNull(description);
			// A null paymentOptions list also ends in false, because the size() call below would
			// throw into the same catch.
			ModelUtils.removeInvalid(paymentOptions);
			Preconditions.checkNotNull(features);

            // Description.validate does not look at dtUpgrade, and features only has to be
            // non-null, so an empty feature list still passes.
            return description.validate() && paymentOptions.size() > 0;
		}
		catch(Throwable ignored) { return false; }
	}

	public String getAccountTypeStr() {
		return accountType == null ? null : accountType.name();
	}

	@Override
	public void postProcess() {
		if(paymentOptions != null) {
			for(PremiumSubscription.PaymentOption paymentOption : paymentOptions) {
				// Overwrites whatever productId an option already had, so every option ends up
				// carrying this subscription's id.
				paymentOption.productId = this.id;
			}
		}
	}

	@Override
    public boolean parse(Parser parser) throws IOException {
        // Returns true only for field names it consumes; false tells the caller the field was not
        // handled here.
        switch (parser.getName()) {
		case "accountType":
			this.accountType = parser.getEnum(User.AccountType.class);
            return true;
		case "id":
			this.id = parser.getString();
            return true;
		case "enabled":
			this.enabled = parser.getBoolean();
            return true;
		case "paymentOptions":
			this.paymentOptions = parser.readObjectList(PremiumSubscription.PaymentOption.class);
            return true;
		case "description":
			this.description = parser.readObject(PremiumSubscription.Description.class);
            return true;
		// The JSON key differs from the field name, and unparse writes features back under the
		// same key so a round trip keeps it.
		case "features_v2":
			List<String> featuresStrings = parser.readStringList();
			features = Lists.newArrayList();

			// unknown feature names are skipped
			for (String featureStr : featuresStrings) {
				try {
					// A null entry also makes valueOf throw and is dropped the same way; kept
					// names stay in their input order.
					features.add(AppFeature.valueOf(featureStr));
				} catch (Exception ignore) {
				}
			}
			return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
			.writeField("accountType", this.accountType)
			.writeField("id", this.id)
			.writeField("enabled", this.enabled)
			.writeField("paymentOptions", this.paymentOptions)
			.writeField("description", this.description)
			.writeField("features_v2", this.features)
        ;
    }

	/**
	 * Always reports itself as a subscription item, and uses googlePlayId as the SKU for the
	 * current device.
	 */
	public static class PaymentOption implements JsonSerializable, Purchasable, ValidateIncoming, Serializable {
		public int duration;
		public String localizedPrice;
		private int price;
		public String description;
		public String amazonStoreId;
		@Deprecated
		public String dtId;
		public String googlePlayId;
		/**
		 * Package-private and absent from parse and unparse, so it never travels through JSON; it
		 * is filled in by PremiumSubscription.postProcess.
		 */
		String productId;

		@Override
		public IabItemType getIabType() {
			return IabItemType.subs;
		}

		@Override
		public String getProductId() {
			return productId;
		}

		@Override
		public String getSkuForCurrentDevice() {
			return googlePlayId;
		}

		@Override
		public ProductType getProductType() {
			return ProductType.subscription;
		}

		@Override
		public boolean validate() {
			try {
				Preconditions.checkNotNull(productId);
				Preconditions.checkNotNull(description);
				// Passes when either googlePlayId or dtId is set; an amazonStoreId on its own is
				// not enough.
				Preconditions.checkArgument(getSkuForCurrentDevice() != null || dtId != null, "dt or google play id should be present");
				return true;
			}
			catch(Throwable ignored) { return false; }
		}


		@Override
		public int getPrice() {
			return price;
		}

		@Override
		public boolean isFree() {
			// A missing "price" field leaves the int at 0, so such an option reports itself as
			// free.
			return price == 0;
		}

		@Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
			case "duration":
				this.duration = parser.getInt();
                return true;
			case "localizedPrice":
				this.localizedPrice = parser.getString();
                return true;
			case "price":
				this.price = parser.getInt();
                return true;
			case "description":
				this.description = parser.getString();
                return true;
			// JSON keys end in "ID" while the fields end in "Id"; unparse uses the same JSON
			// spellings.
			case "amazonStoreID":
				this.amazonStoreId = parser.getString();
                return true;
			case "dtID":
				this.dtId = parser.getString();
                return true;
			case "googlePlayID":
				this.googlePlayId = parser.getString();
                return true;
			}
            return false;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser
				.writeField("duration", this.duration)
				.writeField("localizedPrice", this.localizedPrice)
				.writeField("price", this.price)
				.writeField("description", this.description)
				.writeField("amazonStoreID", this.amazonStoreId)
				.writeField("dtID", this.dtId)
				.writeField("googlePlayID", this.googlePlayId)
            ;
        }


	}

	public static class Info implements JsonSerializable, ValidateIncoming, Serializable {
		public String title;
		public String subTitle;

		@Override
		public boolean validate() {
			// Needs only one of the two to contain non-whitespace text, e.g. an empty title with
			// subTitle "Upgrade" is valid.
			return StringUtils.isNotBlank(title) || StringUtils.isNotBlank(subTitle);
		}

		@Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
			case "title":
				this.title = parser.getString();
                return true;
			case "subTitle":
				this.subTitle = parser.getString();
                return true;
			}
            return false;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser
				.writeField("title", this.title)
				.writeField("subTitle", this.subTitle)
            ;
        }


	}

	public static class Description implements JsonSerializable, ValidateIncoming, Serializable {
		public PremiumSubscription.Info takeover;
		public PremiumSubscription.Info renewal;
		public PremiumSubscription.Info upgrade;
		public PremiumSubscription.Info dtUpgrade;


		@Override
		public boolean validate() {
			try {
				Preconditions.checkNotNull(takeover);
				Preconditions.checkNotNull(renewal);
				Preconditions.checkNotNull(upgrade);
                return takeover.validate() && renewal.validate() && upgrade.validate();
			}
			catch(Throwable ignored) { return false; }
		}

        @Override
        public boolean parse(Parser parser) throws IOException {
            switch (parser.getName()) {
		    case "takeover":
			    this.takeover = parser.readObject(PremiumSubscription.Info.class);
                return true;
		    case "popup":
			    // The "popup" object is a map keyed by name; a missing key leaves its field null,
			    // and keys other than these three are ignored.
			    Map<String, PremiumSubscription.Info> infoMap = parser.readObjectMap(PremiumSubscription.Info.class);
			    this.renewal = infoMap.get("renewal");
			    this.upgrade = infoMap.get("upgrade");
			    this.dtUpgrade = infoMap.get("dtUpgrade");
                return true;
		    }
            return false;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            // Only non-null entries are put in the map, so writing mirrors parsing: absent infos
            // produce no popup keys.
            Map<String, PremiumSubscription.Info> infoMap = new HashMap<>();

		    if(this.renewal != null) infoMap.put("renewal", this.renewal);
		    if(this.upgrade != null) infoMap.put("upgrade", this.upgrade);
		    if(this.dtUpgrade != null) infoMap.put("dtUpgrade", this.dtUpgrade);

            unparser
				.writeField("takeover", this.takeover)
				.writeField("popup", infoMap)
            ;
        }
	}

}
