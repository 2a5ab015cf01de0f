package com.path.base.activities.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.path.R;
import com.path.base.controllers.StoreController;
import com.path.base.events.inApp.InAppProductsUpdatedEvent;
import com.path.base.events.purchase.DeletedPurchaseEvent;
import com.path.base.events.purchase.NewPurchaseEvent;
import com.path.base.events.purchase.PurchasesUpdatedEvent;
import com.path.base.events.user.UpdatedAccountTypeEvent;
import com.path.base.fragments.RxBaseFragment;
import com.path.base.util.PaymentUtil;
import com.path.base.views.SectionAdapter;
import com.path.paymentv3.PaymentControllerV3;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

/**
 * The store's purchases tab: the user's premium state, the products still to get and the ones
 * already downloaded, with a button that restores purchases from the billing service.
 */
public class PurchasesFragment extends RxBaseFragment implements ProductAdapter.OnBuyButtonClickListener {
    ListView listView;
    View restoreEmptyTitle;
    PaymentControllerV3 paymentController;
    EventBus eventBus2;
    SectionAdapter adapter;
    PremiumSection premiumSection;
    ProductAdapter purchasesSection;
    ProductAdapter downloadsSection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.purchases_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        paymentController = PaymentControllerV3.getInstance();
        eventBus2 = EventBus.getDefault();
        listView = (ListView) view.findViewById(R.id.list_view);
        restoreEmptyTitle = view.findViewById(R.id.restore_empty_title);
        view.findViewById(R.id.restore_purchases_button).setOnClickListener(v -> restorePurchases());

        premiumSection = new PremiumSection();
        purchasesSection = new ProductAdapter(getActivity(), null, this);
        downloadsSection = new ProductAdapter(getActivity(), null, this);
        adapter = new SectionAdapter(getActivity());
        adapter.addSection(new SectionAdapter.BasicSection<String, PremiumSection>(null, true, premiumSection));
        adapter.addSection(new SectionAdapter.BasicSection<String, ProductAdapter>(
                getString(R.string.store_purchases_section_title), true, purchasesSection));
        adapter.addSection(new SectionAdapter.BasicSection<String, ProductAdapter>(
                getString(R.string.store_downloads_section_title), true, downloadsSection));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onItemClick);

        eventBus.register(this, InAppProductsUpdatedEvent.class, NewPurchaseEvent.class, PurchasesUpdatedEvent.class,
                DeletedPurchaseEvent.class, UpdatedAccountTypeEvent.class);
        reload();
    }

    void reload() {
        new PurchasesLoadHandler(this, this).execute();
    }

    void restorePurchases() {
        new PurchasesRestoreTask(this, this, getString(R.string.loading_spinner_msg)).execute();
    }

    public void onEventMainThread(InAppProductsUpdatedEvent event) {
        reload();
    }

    public void onEventMainThread(NewPurchaseEvent event) {
        reload();
    }

    public void onEventMainThread(PurchasesUpdatedEvent event) {
        reload();
    }

    public void onEventMainThread(DeletedPurchaseEvent event) {
        reload();
    }

    public void onEventMainThread(UpdatedAccountTypeEvent event) {
        reload();
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Product) {
            onBuyButtonClick((Product) item);
        }
    }

    @Override
    public void onBuyButtonClick(Product product) {
        if (getActivity() != null) {
            StoreController.getInstance().openProduct(getActivity(), product, PaymentUtil.Source.shop, StoreActivity.Source.unknown, null);
        }
    }

    /**
     * One row telling whether the user is premium, and since when.
     */
    static class PremiumSection extends BaseAdapter {
        private boolean premium;
        private User.AccountInfo account;

        void setPremium(boolean premium) {
            this.premium = premium;
        }

        void setAccount(User.AccountInfo account) {
            this.account = account;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return account;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.purchases_premium_row, parent, false);
            String memberSince = account == null ? null : account.getMemberSinceText();
            if (premium && memberSince != null) {
                view.setText(memberSince);
            } else {
                view.setText(premium ? R.string.store_premium_subscribed_text : R.string.store_menu_premium);
            }
            return view;
        }
    }
}
