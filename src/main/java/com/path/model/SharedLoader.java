/*
 * Base for loaders that queue items onto the job manager. enqueue wraps a pooled LoadRunner
 * stamped with the current generation, and bumpGeneration makes runners already queued skip their
 * item. runnerPool must be assigned before enqueue is called.
 */
package com.path.model;

import com.path.base.pools.BaseObjectPool;
import com.path.jobs.NormalJobManager;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class SharedLoader<T> {
    private final BaseModel model;
    BaseObjectPool<LoadRunner> runnerPool = null;
    AtomicInteger generation = new AtomicInteger(0);

    public SharedLoader(BaseModel model) {
        this.model = model;
    }

    void enqueue(T item){
        NormalJobManager.getInstance().addJob(new SharedLoadQueue.AgentRunnerJob(model, runnerPool.get().init(this, item, generation.get())));
    }

    void bumpGeneration(){
        generation.incrementAndGet();
    }

    abstract void load(T t);
}
