/*
 * Base AsyncTask for the walking tasks. It casts the background result to a String and passes it
 * to onResult, which tells the listener set before execution that the task is done.
 */
package com.aldevio.avid.library.inmobi.walking.tasks;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class WalkingTask extends AsyncTask
{
    protected final DataProvider provider;
    private TaskListener listener;

    @Override
    protected void onPostExecute(Object result) {this.onResult(((String) (result)));}

    public WalkingTask(DataProvider dataProvider)
    {
        provider = dataProvider;
    }

    public void setListener(TaskListener listener)
    {
        this.listener = listener;
    }

    public void executeOn(ThreadPoolExecutor executor)
    {
        // The given executor is used only above Honeycomb; older versions fall back to plain
        // execute().
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
        {
            executeOnExecutor(executor);
        } else
        {
            execute();
        }
    }
    
    protected void onResult(String result)
    {
        if (listener != null)
        {
            listener.onTaskFinished(this);
        }
    }
}
