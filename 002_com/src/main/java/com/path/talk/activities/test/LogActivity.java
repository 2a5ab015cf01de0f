package com.path.talk.activities.test;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.path.R;
import com.path.base.Environment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Debug-only screen that starts a logcat reader thread; it finishes at once outside debug builds.
 */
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

    /**
     * Reads logcat output until end of stream or interruption.
     */
    private class LogReaderThread extends Thread {

        BufferedReader reader;

        public LogReaderThread() {
        }

        @Override
        public void run() {
            try {
                Process process = Runtime.getRuntime().exec("logcat");
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                // Interruption is checked only after a line arrives, so the thread may stay
                // blocked in readLine until logcat writes again.
                while (reader.readLine() != null && !this.isInterrupted()){}
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
