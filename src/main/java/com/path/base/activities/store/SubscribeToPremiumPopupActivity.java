package com.path.base.activities.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.path.R;
import com.path.base.UserSession;
import com.path.base.activities.PopoverActivity;
import com.path.base.util.PaymentUtil;
import com.path.model.BaseUserModel;

/**
 * The premium popup: the premium subscription's description, features and payment options (a
 * PremiumFragment), over a list subclasses fill (premium friends).
 */
public class SubscribeToPremiumPopupActivity extends PopoverActivity {
    private static final String EXTRA_SUBSCRIPTION_ID = "premium_subscription_id";
    private static final String FRAGMENT_TAG = "premium";

    public ListView listView;
    protected boolean isFinishing;
    protected UserSession userSession;
    protected BaseUserModel userModel;

    public static Intent createIntent(Activity activity, Class<? extends SubscribeToPremiumPopupActivity> popupClass,
                                      String subscriptionId, PaymentUtil.Source source, StoreActivity.Source storeSource) {
        Intent intent = new Intent(activity, popupClass);
        PaymentUtil.putSourceExtras(intent, source, storeSource, null);
        intent.putExtra(EXTRA_SUBSCRIPTION_ID, subscriptionId);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.subscribe_to_premium_popup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSession = UserSession.getInstance();
        userModel = BaseUserModel.getInstance();
        if (savedInstanceState == null) {
            PaymentUtil paymentUtil = new PaymentUtil();
            paymentUtil.loadFromIntent(getIntent());
            PremiumFragment fragment = new PremiumFragment();
            fragment.setArguments(PremiumFragment.newArguments(getIntent().getStringExtra(EXTRA_SUBSCRIPTION_ID),
                    paymentUtil.getSource(), paymentUtil.getStoreSource()));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.premium_fragment_container, fragment, FRAGMENT_TAG)
                    .commit();
        }
        initList();
        loadPremiumFriends();
    }

    protected void initList() {
        listView = (ListView) findViewById(R.id.list_view);
    }

    /**
     * Shows the list once it has something to show; subclasses load their rows here.
     */
    protected void loadPremiumFriends() {
        listView.setVisibility(listView.getAdapter() == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void finish() {
        isFinishing = true;
        super.finish();
    }
}
