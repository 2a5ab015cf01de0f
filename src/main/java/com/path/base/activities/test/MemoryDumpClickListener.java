package com.path.base.activities.test;

import android.os.Debug;
import android.view.View;

import com.path.base.dialog.ToastHelper;
import com.path.common.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Writes a heap dump of the app to its external files folder "oom_dumps" and shows where it went.
 */
class MemoryDumpClickListener implements View.OnClickListener {
    final DebugActivity activity;

    MemoryDumpClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        File dir = activity.getExternalFilesDir("oom_dumps");
        if (dir == null) {
            ToastHelper.showText("no external storage for the memory dump");
            return;
        }
        File dumpFile = new File(dir, "oom_dump_" + System.currentTimeMillis() + ".hprof");
        try {
            // Collecting garbage first keeps unreachable objects out of the heap dump.
            System.gc();
            Debug.dumpHprofData(dumpFile.getAbsolutePath());
            ToastHelper.showText(dumpFile.getAbsolutePath());
        } catch (IOException e) {
            Logger.error(e, "error while creating memory dump file");
            ToastHelper.showText("memory dump failed");
        }
    }
}
