/*
 * Butter Knife binding that looks up the thirteen annotated views of PremiumFragment in the source
 * view by id and assigns each to its field. Views used only as View come from findRequiredView.
 * The TextView, ViewGroup, LinearLayout, ScrollView and Button fields come from
 * findRequiredViewAsType, which also checks the type. Either call fails if the view is missing.
 * unbind clears the same fields and drops the target.
 */
package com.path.base.activities.store;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class PremiumFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind, which sets it to null.
     */
    private PremiumFragment target;

    public PremiumFragment_ViewBinding(PremiumFragment target, View source) {
        this.target = target;

        // The description strings name the field in the error raised when a view is missing or of
        // the wrong type.
        target.premiumIcon = Utils.findRequiredView(source, R.id.premium_icon, "field 'premiumIcon'");
        target.popoverTitle = Utils.findRequiredViewAsType(source, R.id.shop_premium_popover_title, "field 'popoverTitle'", TextView.class);
        target.popoverSubtitle = Utils.findRequiredViewAsType(source, R.id.shop_premium_popover_subtitle, "field 'popoverSubtitle'", TextView.class);
        target.titleDivider = Utils.findRequiredView(source, R.id.shop_premium_title_divider, "field 'titleDivider'");
        target.featuresContainer = Utils.findRequiredViewAsType(source, R.id.shop_premium_popover_features_container, "field 'featuresContainer'", ViewGroup.class);
        target.subscriptionInfoText = Utils.findRequiredViewAsType(source, R.id.subscription_info, "field 'subscriptionInfoText'", LinearLayout.class);
        target.subscriptionContainer = Utils.findRequiredView(source, R.id.shop_premium_popover_subscription_container, "field 'subscriptionContainer'");
        target.manageSubscriptionButton = Utils.findRequiredViewAsType(source, R.id.subscription_manage_button, "field 'manageSubscriptionButton'", Button.class);
        target.subscriptionDivider = Utils.findRequiredView(source, R.id.shop_premium_subscription_divider, "field 'subscriptionDivider'");
        target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_section, "field 'bottomContainer'", ViewGroup.class);
        target.horizontalButtonsContainer = Utils.findRequiredViewAsType(source, R.id.shop_premium_popover_button_container_horizontal, "field 'horizontalButtonsContainer'", ViewGroup.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.shop_premium_popover_scroll, "field 'scrollView'", ScrollView.class);
        target.voucherButton = Utils.findRequiredViewAsType(source, R.id.voucher_button, "field 'voucherButton'", Button.class);
    }

    @Override
    public void unbind() {
        PremiumFragment target = this.target;
        // Unbinding twice throws, because the target was cleared the first time.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Every field set in the constructor is nulled here, so the fragment no longer holds views
        // after unbind.
        target.premiumIcon = null;
        target.popoverTitle = null;
        target.popoverSubtitle = null;
        target.titleDivider = null;
        target.featuresContainer = null;
        target.subscriptionInfoText = null;
        target.subscriptionContainer = null;
        target.manageSubscriptionButton = null;
        target.subscriptionDivider = null;
        target.bottomContainer = null;
        target.horizontalButtonsContainer = null;
        target.scrollView = null;
        target.voucherButton = null;
    }
}
