/*
 * Builds the backup row of the main settings screen from its own layout instead of a plain title
 * row. It has a button that opens a BackupDialog, a description ending in a clickable guide link,
 * and a status line with the date of the latest backup. The status is filled in two ways, both
 * through bindBackupStatus: by a background fetch of the backup history when the view is created,
 * and by the dialog's success callback. The value hooks at the end have empty bodies and
 * getBackupToggle returns null, so setValue and onValueChanged reach only those protected methods.
 */
package com.path.activities.settings;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.fragments.settings.BackupDialog;
import com.path.base.fragments.settings.bubble.SettingItem;
import com.path.retry.ErrorRetry;
import com.path.server.path.response2.BackupResponse;
import com.path.server.path.response2.BackupResponse.BackupItem;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.Date;

class BackupSetting extends SettingItem {
    final MainSettingsFragment owner;

    BackupSetting(MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void setValue(Object val) {
        // The cast to Boolean throws ClassCastException for any value of another type.
        onBackupStateChanged((Boolean) val);
    }

    @SuppressLint("CheckResult")
    @Override
    protected Object getValue() {
        return getBackupToggle();
    }

    @Override
    protected void onValueChanged(Object val) {
        applyBackupState((Boolean) val);

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup root) {
        View view = inflater.inflate(R.layout.settings_backup, root, false);
        TextView backupButton = view.findViewById(R.id.backup_button);
        TextView backupDesc = view.findViewById(R.id.backup_desc);
        TextView backupStatus = view.findViewById(R.id.backup_status);
        // The status view is captured so the dialog's callbacks update the same row the dialog was
        // opened from.
        backupButton.setOnClickListener(v -> showBackupDialog(backupStatus, v));
        String url = owner.getString(R.string.backup_guide_text_url);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(
                owner.getString(R.string.backup_guide_text2));
        spannableBuilder.append(" ");
        // start marks where the URL begins, after the guide text and one space. For guide text of
        // 20 characters, start is 21, and both spans run from 21 to 21 plus the URL length.
        int start = spannableBuilder.length();
        spannableBuilder.append(url);
        spannableBuilder.setSpan(new UrlClickableSpan(this, backupButton, url),
                start, spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#e62e17")),
                start, spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // link would show but not respond.
        backupDesc.setMovementMethod(LinkMovementMethod.getInstance());
        backupDesc.setText(spannableBuilder);

        // Load the backup history off the main thread and show the latest state
        Observable.fromCallable(BackupSetting::fetchBackupResponse)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((BackupResponse res) -> onBackupResponse(backupStatus, res),
                        ErrorRetry.logError);


        return view;
    }

    @Override
    public void setupListeners() {
    }

    private void showBackupDialog(TextView backupStatus, View clickedView) {
        // The success callback rebinds the status from the returned BackupResponse. The failure
        // callback replaces the status text with the failure message.
        BackupDialog dialog = new BackupDialog(clickedView.getContext(), res -> onBackupLoaded(backupStatus, res)
                , () -> showBackupFailed(backupStatus));
        dialog.show();
    }

    /**
     * The kotlin.Unit return type lets this method back the Kotlin function-typed callback passed
     * to BackupDialog. The value returned is null.
     */
    private kotlin.Unit onBackupLoaded(TextView backupStatus, BackupResponse res) {
        bindBackupStatus(backupStatus, res);
        return null;
    }

    private static kotlin.Unit showBackupFailed(TextView backupStatus) {
        if (backupStatus != null) {
            backupStatus.setText(R.string.backup_failed_desc);
        }
        return null;
    }

    @Override
    public int getTitleResId() {
        return R.layout.settings_backup;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    /**
     * Runs on the io scheduler through fromCallable. In RxJava 2, a null result becomes an error,
     * and that error goes to ErrorRetry.logError instead of reaching the status view.
     */
    private static BackupResponse fetchBackupResponse() {
        return PathApiClient.getInstance().getBackupHistory();
    }

    private void onBackupResponse(TextView backupStatus, BackupResponse res) {
        bindBackupStatus(backupStatus, res);
    }

    /**
     * Prefers the latest backup status. Otherwise it falls back to the first history entry if that
     * entry exists and is non-null. With neither available, the status view is left as it was.
     */
    private void bindBackupStatus(TextView backupStatus, BackupResponse res) {
        if (backupStatus != null && res.getLatestBackupStatus() != null) {
            bindBackupItem(backupStatus, res.getLatestBackupStatus());
        } else if (backupStatus != null && res.getHistory() != null && res.getHistory().size() > 0 &&
                res.getHistory().get(0) != null) {
            bindBackupItem(backupStatus, res.getHistory().get(0));
        }
    }


    /**
     * The request time is passed to Date as milliseconds since the epoch and formatted day first,
     * using the default time zone and locale. The view is made visible only after a successful
     * bind.
     */
    private void bindBackupItem(TextView backupStatus, BackupItem backupItem) {
        Date backupDate = new Date(backupItem.getRequestTime());
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String dateString = sdf.format(backupDate);
        backupStatus.setText(owner.getString(R.string.backup_result_desc_format, dateString));
        backupStatus.setVisibility(View.VISIBLE);
    }

    @SuppressLint("CheckResult")
    protected Boolean getBackupToggle() {
        return null;
    }

    protected void onBackupStateChanged(Boolean val) {

    }

    protected void applyBackupState(Boolean val) {
    }
}
