package com.path.tasks;

import android.app.Activity;

import com.path.R;
import com.path.base.task.FragmentAwareTask;
import com.path.controllers.PromotionQueue;

/**
 * Lazily created singleton that builds promotion tasks sharing one PromotionQueue.
 */
public class PromotionTaskFactory {

    private static PromotionTaskFactory instance;

    PromotionQueue controller;

    private PromotionTaskFactory() {
        this.controller = PromotionQueue.getInstance();
    }

    /**
     * Not synchronized: concurrent first calls can create more than one instance.
     */
    public static PromotionTaskFactory getInstance(){
        if (instance == null) {
            instance = new PromotionTaskFactory();
        }
        return instance;
    }

    /**
     * Returns null when there is no activity, so callers must check before running the task.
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
}
