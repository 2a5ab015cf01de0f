/*
 * Task that only clears the provider's stored data and returns null, yet its finish still advances
 * a listening queue.
 */
package com.aldevio.avid.library.inmobi.walking.tasks;

public class PlaceholderTask extends WalkingTask {

    protected Object doInBackground(Object... objects) {
        return computeResult(objects);
    }

    public PlaceholderTask(DataProvider provider) {
        super(provider);
    }

    protected String computeResult(Object... objects) {
        provider.setData(null);
        return null;
    }
}
