package com.path.base.activities.store;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.dialogs.SafeToast;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.user.UpdatedAccountTypeEvent;
import com.path.base.fragments.RxBaseFragment;
import com.path.base.task.UserFragmentTask;
import com.path.base.util.ActivityHelper;
import com.path.base.util.AnalyticsReporter;
import com.path.internaluri.providers.PremiumSubscribedPopupUri;
import com.path.model.UserModel;
import com.path.server.path.model2.User;
import com.path.server.path.response2.VoucherResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * The voucher screen (path://redeem_voucher): the code typed in is sent to the server, the account
 * it grants becomes the user's, the server's message is shown, and a premium grant opens the
 * subscribed popup. A code the server refuses shows the server's message and the screen stays.
 */
public class RedeemVoucherFragment extends RxBaseFragment {
    EditText voucherInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.redeem_voucher_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        voucherInput = (EditText) view.findViewById(R.id.voucher_input);
        view.findViewById(R.id.voucher_button).setOnClickListener(v -> redeem());
    }

    private void redeem() {
        String code = StringUtils.trimToNull(voucherInput.getText().toString());
        if (code != null) {
            new RedeemVoucherTask(this, code).execute();
        }
    }

    static class RedeemVoucherTask extends UserFragmentTask<VoucherResponse> {
        final RedeemVoucherFragment fragment;
        final String code;

        RedeemVoucherTask(RedeemVoucherFragment fragment, String code) {
            super(fragment);
            this.fragment = fragment;
            this.code = code;
        }

        /**
         * The granted account replaces the user's stored one, as a fetched user's account does.
         */
        @Override
        public VoucherResponse call() {
            VoucherResponse response = PathApiClient.getInstance().redeemVoucher(code);
            User me = UserModel.getInstance().loadMe();
            if (me != null && response.account != null) {
                User.AccountType previous = me.getAccountType();
                me.setAccount(response.account);
                UserModel.getInstance().save(me);
                fragment.eventBus.post(new UpdatedAccountTypeEvent(me.getAccountType(), previous, false));
            }
            return response;
        }

        @Override
        protected void onSuccess(VoucherResponse response) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.VoucherUsed);
            if (StringUtils.isNotBlank(response.displayMessage)) {
                SafeToast.showText(response.displayMessage);
            }
            if (response.account != null && response.account.accountType == User.AccountType.premium_v1) {
                NavigationBus.postInternalUriEvent(new PremiumSubscribedPopupUri());
            }
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        protected void onFailure(Throwable t) {
            String message = ActivityHelper.getServerErrorMessage(t);
            if (message != null) {
                SafeToast.showText(message);
            } else {
                SafeToast.showResource(R.string.store_voucher_failed);
            }
        }
    }
}
