/*
 * A debug screen that streams the device's logcat output into a list, one row per line. In debug
 * builds onCreate starts a LogReaderThread. That thread runs the logcat command, reads its output
 * line by line in the background and posts each line to the UI thread, where it is appended to the
 * ArrayAdapter backing the list. Other builds finish at once. onDestroy interrupts the reader,
 * which also destroys the logcat process, and the thread's finally block destroys the process and
 * closes the reader.
 */
package com.path.talk.activities.test;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.path.R;
import com.path.base.Environment;
import com.path.common.util.FileUtils2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogActivity extends ListActivity {

    ArrayAdapter<String> logAdapter;
    private LogReaderThread logReader;
    private final Runnable refreshRunnable = new LogRefreshRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Environment.isDebug()) {
            finish();
        } else {
            logAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
            logReader = new LogReaderThread();
            logReader.start();
            setListAdapter(logAdapter);
            // The top margin set next is in raw pixels, because layout margins are not scaled by
            // density.
            findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.beige));
            ((ViewGroup.MarginLayoutParams) getListView().getLayoutParams()).topMargin = 121;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the reader is never started when the activity finishes right away
        if (logReader != null) {
            logReader.interrupt();
            logReader = null;
        }
    }

    private class LogReaderThread extends Thread {

        BufferedReader reader;
        /**
         * volatile because interrupt() runs on the UI thread while run() assigns this field on the
         * reader thread.
         */
        private volatile Process process;

        public LogReaderThread() {
        }

        @Override
        public void interrupt() {
            super.interrupt();
            // The field is read once into a local so the null check and destroy act on the same
            // reference.
            Process p = process;
            if (p != null) {
                p.destroy();
            }
        }

        @Override
        public void run() {
            try {
                process = Runtime.getRuntime().exec("logcat");
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                // Interrupting the thread also destroys the logcat process, which ends
                // a blocked readLine.
                String line;
                // The interrupt flag is checked only after a line arrives. An interrupt that lands
                // before exec has set the process therefore stops the loop at the next line read.
                while ((line = reader.readLine()) != null && !this.isInterrupted()){
                    final String logLine = line;
                    // Adapter changes must happen on the UI thread, and the lambda needs the final
                    // copy logLine because line keeps being reassigned.
                    runOnUiThread(() -> logAdapter.add(logLine));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // process stays null when exec itself threw.
                if (process != null) {
                    process.destroy();
                }
                FileUtils2.closeQuietly(reader);
            }
        }
    }
}
