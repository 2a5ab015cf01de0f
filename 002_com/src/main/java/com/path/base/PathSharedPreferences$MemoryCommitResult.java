package com.path.base;

import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.path.common.util.guava.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * One commit's snapshot of all values, the keys it touched, and the listeners registered at that
 * moment. latch opens once the disk write ends.
 */
class PathSharedPreferences$MemoryCommitResult {
    public Map<String, Object> values;
    public List<String> changedKeys;
    public List<OnSharedPreferenceChangeListener> listeners;

    public final CountDownLatch latch;
    public volatile boolean succeeded;

    {
        values = new HashMap<>();
        changedKeys = Lists.newArrayList();
        listeners = Lists.newArrayList();
        latch = new CountDownLatch(1);
        succeeded = false;
    }

    /**
     * The flag is set before countDown, so a thread woken by await sees the final value.
     */
    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
        latch.countDown();
    }
}
