/*
 * Shows a premium subscription screen. A non-premium user sees payment buttons filled from the
 * subscription's payment options, and a premium user sees account details and possibly a manage
 * button. The subscription id and payment source come from the arguments. reloadContent starts a
 * PremiumInfoTask, and populate renders premiumInfo into the bound views. Purchase, account type
 * and product events call reloadContent again. A payment click sets purchaseRequested, which is
 * saved across recreation, so the next populate that sees a premium user closes the screen and
 * posts the subscribed popup instead of rendering.
 */
package com.path.base.activities.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.activities.PopoverActivity;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.inApp.InAppProductsUpdatedEvent;
import com.path.base.events.purchase.DeletedPurchaseEvent;
import com.path.base.events.purchase.NewPurchaseEvent;
import com.path.base.events.purchase.PurchasesUpdatedEvent;
import com.path.base.events.user.UpdatedAccountTypeEvent;
import com.path.base.fragments.RxBaseFragment;
import com.path.base.pools.PooledStringBuilder;
import com.path.base.pools.StringBuilderPool;
import com.path.base.popover.AnimationState;
import com.path.base.util.PaymentUtil;
import com.path.base.views.helpers.ViewBinder;
import com.path.common.util.ViewTags;
import com.path.internaluri.providers.PremiumSubscribedPopupUri;
import com.path.paymentv3.AppFeature;
import com.path.paymentv3.PaymentControllerV3;
import com.path.server.path.model2.PremiumSubscription;
import com.path.server.path.model2.Purchasable;
import com.path.server.path.model2.User;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class PremiumFragment extends RxBaseFragment {
    protected PremiumInfo premiumInfo;

    /**
     * Updated on each populate that renders, and it picks between the renewal and upgrade texts.
     */
    protected boolean isPremium;

    @BindView(R.id.bottom_section)
    ViewGroup bottomContainer;

    /**
     * Set by a payment click and cleared when populate first finds the user premium.
     */
    protected boolean purchaseRequested;
    private PaymentUtil paymentUtil;
    private LayoutInflater inflater;
    String subscriptionId;
    @BindView(R.id.shop_premium_popover_features_container)
    ViewGroup featuresContainer;
    /**
     * Duration of the option last clicked, saved and restored with the instance state.
     */
    private int requestedDuration;
    @BindView(R.id.shop_premium_popover_button_container_horizontal)
    ViewGroup horizontalButtonsContainer;
    @BindView(R.id.subscription_manage_button)
    Button manageSubscriptionButton;
    @BindView(R.id.shop_premium_popover_subtitle)
    TextView popoverSubtitle;
    @BindView(R.id.shop_premium_popover_title)
    TextView popoverTitle;
    @BindView(R.id.premium_icon)
    View premiumIcon;
    @BindView(R.id.shop_premium_popover_scroll)
    ScrollView scrollView;
    @BindView(R.id.shop_premium_popover_subscription_container)
    View subscriptionContainer;
    @BindView(R.id.shop_premium_subscription_divider)
    View subscriptionDivider;
    @BindView(R.id.subscription_info)
    LinearLayout subscriptionInfoText;
    @BindView(R.id.shop_premium_title_divider)
    View titleDivider;
    @BindView(R.id.voucher_button)
    Button voucherButton;
    TextView shopPremiumPopoverSecondSubtitle;
    TextView providedByText;
    TextView storeDtOauthButton;
    /**
     * One listener for every payment button, which finds its option through the view tag set in
     * populate.
     */
    private View.OnClickListener paymentClickListener = this::onPurchaseClick;
    private View.OnClickListener manageClickListener = new ManageSubscriptionClickListener(this);

    /**
     * The bundle from PaymentUtil.createSourceBundle gets the subscription id added under
     * "premium_subscription_id", which loadArguments reads.
     */
    public static Bundle newArguments(String subscriptionId, PaymentUtil.Source source, StoreActivity.Source sectionSource) {
        Bundle args = PaymentUtil.createSourceBundle(source, sectionSource, null);
        args.putString("premium_subscription_id", subscriptionId);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        inflater = getInflater();

        // paymentUtil must exist before loadArguments, which loads the source bundle into it.
        paymentUtil = new PaymentUtil();
        loadArguments(getArguments());

        eventBus.register(this, NewPurchaseEvent.class,
                UpdatedAccountTypeEvent.class,
                PurchasesUpdatedEvent.class,
                DeletedPurchaseEvent.class,
                InAppProductsUpdatedEvent.class);

        // State is restored before reloadContent, so a populate after recreation still sees a
        // pending purchase.
        if (savedInstanceState != null) {
            purchaseRequested = savedInstanceState.getBoolean("hasRequestedPurchase", false);
            requestedDuration = savedInstanceState.getInt("requestedPurchaseDuration", 0);
        }

        reloadContent();
    }

    private void loadArguments(Bundle args) {
        paymentUtil.loadFromBundle(args);
        subscriptionId = args.getString("premium_subscription_id");
    }

    /**
     * New arguments replace the subscription id and payment source, then the content reloads.
     */
    public void updateArguments(Bundle args) {
        loadArguments(args);
        reloadContent();
    }

    public void onEventMainThread(NewPurchaseEvent event) {
        refreshIfProductMatches(event.getPurchase().productId);
    }

    public void onEventMainThread(UpdatedAccountTypeEvent event) {
        reloadContent();
    }

    private void refreshIfProductMatches(String productId) {
        // A blank product id, or no premium info loaded yet, is ignored.
        if (StringUtils.isBlank(productId) || premiumInfo == null) {
            return;
        }

        // Only a purchase or deletion of this screen's own subscription triggers a reload.
        if (premiumInfo.subscription.id.equals(productId)) {
            reloadContent();
        }
    }

    public void onEventMainThread(PurchasesUpdatedEvent event) {
        reloadContent();
    }

    public void onEventMainThread(DeletedPurchaseEvent event) {
        refreshIfProductMatches(event.getPurchase().productId);
    }

    public void onEventMainThread(InAppProductsUpdatedEvent event) {
        reloadContent();
    }

    protected void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;

        reloadContent();
    }

    protected void reloadContent() {
        // A null, empty or whitespace id means nothing to show: a popover host is dismissed, and
        // any other host gets showFallback.
        if (StringUtils.isBlank(subscriptionId)) {
            if (getActivity() instanceof PopoverActivity) {
                ((PopoverActivity)getActivity()).dismiss();
            } else {
                showFallback();
            }
            return;
        }

        // Every call starts a new PremiumInfoTask for this fragment.
        final PremiumInfoTask task = new PremiumInfoTask(this, this);
        task.restoreRefreshView();
    }

    protected void onBeforeRender() { }

    /**
     * False only while a popover host plays its exit animation, which keeps populate from changing
     * views that are leaving.
     */
    protected boolean isAnimationSafe() {
        if (getActivity() instanceof PopoverActivity) {
            return ((PopoverActivity) getActivity()).getAnimationState() != AnimationState.ANIMATING_EXIT;
        }
        return true;
    }

    private void postPremiumPopover() {
        NavigationBus.postInternalUriEvent(new PremiumSubscribedPopupUri());
    }

    final void populate() {
        // Until premiumInfo is loaded, populate does nothing.
        if (premiumInfo == null) {
            return;
        }

        if(!isAnimationSafe())
            return;

        isPremium = premiumInfo.user.isPremium();

        // The first render after a purchase that made the user premium ends here. The popover host
        // is finished with the popup posted as its callback, and any other host posts the popup at
        // once.
        if(isPremium && purchaseRequested) {
            purchaseRequested = false;
            if(getActivity() instanceof PopoverActivity) {
                ((PopoverActivity) getActivity()).requestFinish(this::showPopoverAfterAnimation);
            } else {
                postPremiumPopover();
            }
            return;
        }

        final PremiumSubscription.Description desc = premiumInfo.subscription.description;
        // A premium user sees the renewal texts, and anyone else sees the upgrade texts.
        final PremiumSubscription.Info info = isPremium ? desc.renewal : desc.upgrade;

        ViewBinder.setTextOrGone(popoverTitle, info.title);
        ViewBinder.setTextOrGone(popoverSubtitle, info.subTitle);

        titleDivider.setVisibility(View.VISIBLE);
        premiumIcon.setVisibility(View.VISIBLE);
        subscriptionDivider.setVisibility(View.VISIBLE);

        // The old feature rows are removed first, so repeated populates do not stack copies.
        featuresContainer.removeAllViews();

        for (AppFeature feature : premiumInfo.subscription.features) {
            // The row is inflated without attaching it, and bindFeatureRow adds it after binding.
            ViewGroup row = (ViewGroup) inflater.inflate(R.layout.shop_premium_popover_feature_row, featuresContainer, false);
            bindFeatureRow(row, feature);
        }

        if (isPremium) {
            bindManageSubscription();
            subscriptionContainer.setVisibility(View.VISIBLE);
            // A visible bottom section is hidden for premium users, since it holds the payment
            // buttons.
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                bottomContainer.setVisibility(View.GONE);
            }
        } else {
            subscriptionContainer.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.VISIBLE);

            List<PremiumSubscription.PaymentOption> paymentOptions = premiumInfo.subscription.paymentOptions;

            // The count includes children that are not TextViews. They are skipped without using
            // up an option.
            int childCount = horizontalButtonsContainer.getChildCount();

            final PooledStringBuilder sb = StringBuilderPool.getInstance().get();

            for (int idx = 0, optionIdx = 0; idx < childCount; idx++) {
                View childView = horizontalButtonsContainer.getChildAt(idx);

                if (childView instanceof TextView) {
                    TextView buttonView = (TextView) childView;
                    // When the buttons outnumber the options, the spare buttons get null here and
                    // are hidden.
                    PremiumSubscription.PaymentOption option = (optionIdx < paymentOptions.size()) ? paymentOptions.get(optionIdx) : null;

                    if (option == null) {
                        buttonView.setVisibility(View.GONE);
                    } else if (StringUtils.isNotBlank(option.dtId)) {
                        // skip this option and reuse the same button for the next one
                        optionIdx++;
                        // Because of idx-- the next option is tried on the same button. Example:
                        // options A, B (with dtId) and C on three buttons give button 0 A, button
                        // 1 C, and button 2 hidden.
                        idx--;
                        continue;
                    } else {
                        // The pooled builder is emptied before each option, because it is shared
                        // across the loop.
                        sb.truncate(0);
                        sb.append("<b>").append(getPriceLabel(option)).append("</b><br/>")
                                .append("<small>").append(option.description).append("</small>");
                        // A price of "$4.99" and a description "Monthly" produce a bold "$4.99"
                        // line above a small "Monthly" line.
                        buttonView.setText(Html.fromHtml(sb.toString()));
                        buttonView.setOnClickListener(paymentClickListener);
                        ViewTags.setTag(buttonView, option);
                        optionIdx++;
                    }
                }
            }

            // The builder goes back to the pool once every button is filled.
            sb.release();

            onOptionsRendered();
        }
    }

    private void showPopoverAfterAnimation() {
        postPremiumPopover();
    }

    private void bindManageSubscription() {
        // The manage button shows only when PaymentControllerV3 reports a Google Pay account.
        // Otherwise the info text is centered in its place.
        manageSubscriptionButton.setVisibility(PaymentControllerV3.getInstance().isGooglePayAccount() ? View.VISIBLE : View.GONE);
        if (manageSubscriptionButton.getVisibility() == View.VISIBLE) {
            manageSubscriptionButton.setOnClickListener(manageClickListener);
        } else {
            subscriptionInfoText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }

        User.AccountInfo accountInfo = premiumInfo.user.account;

        // With no account info, both texts are null, and neither text view is changed.
        String memberSinceText = accountInfo == null ? null : accountInfo.getMemberSinceText();
        String subscriptionDurationText = accountInfo == null ? null : accountInfo.getSubscriptionDurationText();

        if (memberSinceText != null) {
            TextView tv = (TextView) findViewById2(R.id.subscription_member_since_text);
            tv.setText(memberSinceText);
        }

        if (subscriptionDurationText != null) {
            TextView tv = (TextView) findViewById2(R.id.subscription_time_text);
            tv.setText(subscriptionDurationText);
        }

        // The block is only ever made visible here, never hidden.
        if (memberSinceText != null || subscriptionDurationText != null) {
            subscriptionInfoText.setVisibility(View.VISIBLE);
        }
    }

    protected void onOptionsRendered() { }

    private String getPriceLabel(PremiumSubscription.PaymentOption option) {
        if (option == null) {
            return null;
        }

        // A localized price from the option wins. Otherwise the cent price is formatted as US
        // currency whatever the device locale: 499 becomes 4.99 and then "$4.99".
        if (StringUtils.isNotBlank(option.localizedPrice)) {
            return option.localizedPrice;
        }
        int priceCents = option.getPrice();
        Locale us = Locale.US;
        return NumberFormat.getCurrencyInstance(us).format(priceCents * 1f / 100f);
    }

    private void bindFeatureRow(ViewGroup row, AppFeature feature) {
        if (row == null) {
            return;
        }

        ImageView iconView = (ImageView) row.findViewById(R.id.premium_feature_icon);
        iconView.setImageResource(feature.shopIcon);

        // Titles and descriptions from premiumInfo override the feature's built-in string
        // resources.
        String title = premiumInfo.featureTitles.get(feature);
        if (title == null) {
            title = getString(feature.title);
        }

        String description = premiumInfo.featureDescriptions.get(feature);
        if (description == null) {
            description = getString(feature.description);
        }

        TextView titleView = (TextView) row.findViewById(R.id.premium_feature_title);
        titleView.setText(title);

        TextView descriptionView = (TextView) row.findViewById(R.id.premium_feature_description);
        descriptionView.setText(description);
        featuresContainer.addView(row);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These two keys are read back in onViewCreated.
        outState.putBoolean("hasRequestedPurchase", purchaseRequested);
        outState.putInt("requestedPurchaseDuration", requestedDuration);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // paymentUtil gets the result before the base fragment does.
        paymentUtil.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onPurchaseClick(View view) {
        Object tag = ViewTags.getTag(view);
        // Views without a Purchasable tag are ignored.
        if (!(tag instanceof Purchasable)) {
            return;
        }
        // populate shows the subscribed popover once the account turns premium after this
        purchaseRequested = true;
        // The duration is kept only for payment option tags, and other purchasables leave it
        // unchanged.
        if (tag instanceof PremiumSubscription.PaymentOption) {
            requestedDuration = ((PremiumSubscription.PaymentOption) tag).duration;
        }
        paymentUtil.startPurchase(getActivity(), (Purchasable) tag);
    }

    protected int getLayoutResId() {
        return R.layout.shop_premium_popover;
    }

    /**
     * Called when there is no subscription id and the host is not a popover.
     */
    protected void showFallback() {
        // override me
    }
    
}
