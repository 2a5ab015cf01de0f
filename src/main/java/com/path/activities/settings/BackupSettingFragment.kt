package com.path.activities.settings

import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import com.path.R
import com.path.base.fragments.settings.bubble.ClickableItem
import com.path.common.util.guava.Lists
import com.path.server.path.model2.Features

class BackupSettingFragment : KirbySettingsFragment() {
    private var progressDialog : ProgressDialog? = null

    override fun getTitle3() = getString(R.string.setting_backup_title)
    private val items = Lists.newArrayList<ClickableItem>(BackupButtonItem(this), HistoryButtonItem(this))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getActivity()?.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    private fun showProgressDialog() {
        dismissProgressDialog()
        progressDialog = ProgressDialog.show(getContext(), "Backup", "Loading")
    }

    private fun dismissProgressDialog() {
        progressDialog?.let {
            it.dismiss()
            progressDialog = null
        }
    }

    override fun buildSettings() {
        addSection(0, R.string.setting_backup_title, 0, 0, items, true)
    }

    override fun onFeaturesLoaded(features: Features) {
    }

    companion object {
        fun showBackupLoading(fragment : BackupSettingFragment) = fragment.showProgressDialog()
        fun hideBackupLoading(fragment : BackupSettingFragment) = fragment.dismissProgressDialog()
    }
}
