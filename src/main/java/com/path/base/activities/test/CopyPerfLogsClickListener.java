package com.path.base.activities.test;

import android.view.View;

import com.path.base.dialog.ToastHelper;
import com.path.base.util.ClipboardUtil;
import com.path.base.util.performance.PerfAnalyzer;

import org.apache.commons.lang3.StringUtils;

/**
 * Copies the performance analyzer's log lines to the clipboard, one per line.
 */
class CopyPerfLogsClickListener implements View.OnClickListener {
    final DebugActivity activity;

    CopyPerfLogsClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ClipboardUtil.copyToClipboard(StringUtils.join(PerfAnalyzer.getPerfLogs(), "\n"));
        ToastHelper.showText("perf logs copied");
    }
}
