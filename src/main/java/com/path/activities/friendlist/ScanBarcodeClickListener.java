package com.path.activities.friendlist;

import android.app.Activity;
import android.view.View;

import com.path.activities.share.ShareByQRCodePopover;

/**
 * The scan barcode prompt opens the QR code popover.
 */
class ScanBarcodeClickListener implements View.OnClickListener {
    final FriendsListFragment fragment;
    final Activity activity;

    ScanBarcodeClickListener(FriendsListFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        fragment.launchActivityForResult(activity, ShareByQRCodePopover.class);
    }
}
