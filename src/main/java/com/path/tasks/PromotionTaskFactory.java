/*
 * Builds promotion tasks for Twitter, Facebook and Tumblr from one lazily created instance that
 * holds the promotion queue. Every task gets the factory so it can read the queue's delay and
 * advance it. The create methods return null without an activity, because the progress text comes
 * from its string resources. The nested tasks follow the same pattern through a web service client
 * taken from App: post the promotion, sleep the queue's delay, then start the next pending item.
 */
package com.path.tasks;

import android.app.Activity;

import com.path.R;
import com.path.base.App;
import com.path.base.task.FragmentAwareTask;
import com.path.controllers.PromotionQueue;
import com.path.KirbyWebServiceClient;
import com.path.common.util.Ln;

public class PromotionTaskFactory {

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static PromotionTaskFactory instance;

    /**
     * Shared with every task this factory creates; the tasks read its delay and call runNext on
     * it.
     */
    PromotionQueue controller;

    private PromotionTaskFactory() {
        this.controller = PromotionQueue.getInstance();
    }

    public static PromotionTaskFactory getInstance(){
        if (instance == null) {
            instance = new PromotionTaskFactory();
        }
        return instance;
    }

    /**
     * Returns null when no activity is passed, so callers must check before running the task.
     */
    public FragmentAwareTask createTwitterTask(Activity dialog){
        if(dialog != null) {
            return new TwitterPromotionTask(this, dialog, dialog.getString(R.string.friends_promote_path_creating_twitter_promotion_message));
        } else {
            return null;
        }
    }

    public FragmentAwareTask createFacebookTask(Activity dialog){
        if(dialog != null){
            return new FacebookPromotionTask(this, dialog, dialog.getString(R.string.friends_promote_path_creating_facebook_promotion_message));
        } else {
            return null;
        }
    }

    public FragmentAwareTask createTumblrTask(Activity dialog){
        if(dialog != null){
            return new TumblrPromotionTask(this, dialog, dialog.getString(R.string.friends_promote_path_creating_tumblr_promotion_message));
        } else {
            return null;
        }
    }

/**
 * Posts to Facebook through the web service client and returns null; onPromoted and onFailure are
 * empty hooks.
 */
static class PromoteOnFacebookTask extends com.path.base.tasks.SafeBackgroundTask<Integer> {
    final PromotionTaskFactory factory;

    public PromoteOnFacebookTask(PromotionTaskFactory factory, Activity activity, String title) {
        super(activity, title);
        this.factory = factory;
    }

    @Override
    public Integer call() {
        return promote();
    }

    protected void onPromoted(Integer promoteCount) {

    }

    @Override
    protected void onFailure(Throwable ex) {

    }

    public Integer promote() {
        KirbyWebServiceClient webServiceClient = App.get(KirbyWebServiceClient.class);
        webServiceClient.promoteOnFacebook();
        try {
            // Waiting the queue's delay before starting the next pending promotion puts a gap
            // between queued calls; an interrupt only shortens the wait.
            Thread.sleep(factory.controller.getDelayMs());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Ln.i("PMP Facebook call DONE, moving to next");
        if (factory.controller.hasPending()) {
            // runNext runs only when items are pending, so an empty queue simply ends the chain.
            factory.controller.runNext();
        }
        return null;
    }

    @Override
    protected void onSuccess(Integer result) {
        onPromoted(result);
    }
}

/**
 * Tumblr counterpart of PromoteOnFacebookTask, posting through promoteOnTumblr with the same delay
 * and queue advance.
 */
static class PromoteOnTumblrTask extends com.path.base.tasks.SafeBackgroundTask<Integer> {
    final PromotionTaskFactory factory;

    public PromoteOnTumblrTask(PromotionTaskFactory factory, Activity activity, String title) {
        super(activity, title);
        this.factory = factory;
    }

    @Override
    public Integer call() {
        return promote();
    }

    protected void onPromoted(Integer promoteCount) {

    }

    @Override
    protected void onFailure(Throwable ex) {

    }

    public Integer promote() {
        KirbyWebServiceClient webServiceClient = App.get(KirbyWebServiceClient.class);
        webServiceClient.promoteOnTumblr();
        try {
            Thread.sleep(factory.controller.getDelayMs());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Ln.i("PMP Tumblr call DONE, moving to next");
        if (factory.controller.hasPending()) {
            factory.controller.runNext();
        }
        return null;
    }

    @Override
    protected void onSuccess(Integer result) {
        onPromoted(result);
    }
}

/**
 * Twitter counterpart of PromoteOnFacebookTask, posting through promoteOnTwitter with the same
 * delay and queue advance.
 */
static class PromoteOnTwitterTask extends com.path.base.tasks.SafeBackgroundTask<Integer> {
    final PromotionTaskFactory factory;

    public PromoteOnTwitterTask(PromotionTaskFactory factory, Activity activity, String title) {
        super(activity, title);
        this.factory = factory;
    }

    @Override
    public Integer call() {
        return promote();
    }

    protected void onPromoted(Integer promoteCount) {

    }

    @Override
    protected void onFailure(Throwable ex) {

    }

    public Integer promote() {
        KirbyWebServiceClient webServiceClient = App.get(KirbyWebServiceClient.class);
        webServiceClient.promoteOnTwitter();
        try {
            Thread.sleep(factory.controller.getDelayMs());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Ln.i("PMP Twitter call DONE, moving to next");
        if (factory.controller.hasPending()) {
            factory.controller.runNext();
        }
        return null;
    }

    @Override
    protected void onSuccess(Integer result) {
        onPromoted(result);
    }
}
}
