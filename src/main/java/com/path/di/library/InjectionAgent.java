package com.path.di.library;

/**
 * An agent that binds views too; same contract as {@link IdBasedViewInjector}.
 */
public interface InjectionAgent extends IdBasedViewInjector {
}
