package com.path.di.library;

/**
 * An agent that binds the views of the activities, fragments and views of its package.
 */
public interface IdBasedViewInjector {

    void injectViewsViaId(InjectViewProvider provider, int id, Object instance);
}
