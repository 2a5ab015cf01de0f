/*
 * Re-syncs in-app purchases through the payment controller as a fragment-bound task with a
 * progress message, and turns billing failures into error dialogs.
 */
package com.path.base.activities.store;

import android.support.v4.app.Fragment;

import com.path.R;
import com.path.base.events.error.ErrorEvent;
import com.path.base.task.FragmentAwareTask;
import com.path.paymentv3.PaymentControllerV3;
import com.path.paymentv3.util.IabException;
import com.path.paymentv3.util.SyncIabHelper;

class PurchasesRestoreTask extends FragmentAwareTask<Void> {
  final PurchasesFragment fragment;
  PurchasesRestoreTask(PurchasesFragment fragment, Fragment ownerFragment, String progressMessage) {
    super(ownerFragment, progressMessage);
    this.fragment = fragment;
  }

  @Override
  protected void onSuccess(Void aVoid) {
  }

  @Override
  protected void onFailure(Throwable e) {
    // A billing helper that cannot start posts the missing-Google-Play message on the fragment's
    // own bus. Any other IabException goes to the default EventBus as a restore failure. Other
    // throwables are dropped without a message.
    if (e instanceof SyncIabHelper.CannotInitializeException) {
      fragment.eventBus2.post(new ErrorEvent(ErrorEvent.DisplayType.dialog, R.string.store_payment_error_title, R.string.store_payment_error_message_no_google_play));
    } else if (e instanceof IabException) {
      de.greenrobot.event.EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.dialog, R.string.store_payment_error_title, R.string.store_payment_error_restore_failed));
    }
  }

  @Override
  public Void call() throws IabException {
    return restorePurchases();
  }

  public Void restorePurchases() throws IabException {
    // The result is Void, so the task reports only success or the IabException thrown by the sync.
    PaymentControllerV3.getInstance().syncPurchases(false);
    return null;
  }
}
