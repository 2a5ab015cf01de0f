package com.path.base.controllers;

import com.path.base.jobs.user.PostSettingsJob;
import com.path.server.path.model2.ObjectCache;
import com.path.server.path.response2.BaseSettingsResponse;
import com.path.server.path.response2.SettingsResponse;

/**
 * Background half of applySettings. It persists to the session and the cache, recalculates the account type from them, then
 * queues a PostSettingsJob with the same settings object.
 */
class BaseSettingsController$1 implements Runnable {
    final BaseSettingsController controller;
    final BaseSettingsResponse.BaseSettings settings;

    BaseSettingsController$1(BaseSettingsController controller, BaseSettingsResponse.BaseSettings settings) {
        this.controller = controller;
        this.settings = settings;
    }

    @Override
    public void run() {
        this.controller.storeSettings(this.settings);
        ObjectCache cache = new ObjectCache("SETTINGS");
        cache.setObj(this.settings);
        this.controller.objectCacheModel.save(cache, true);
        this.controller.paymentControllerV3.recalculateAccountType(false);
        this.controller.jobManager.addJob(new PostSettingsJob((SettingsResponse.Settings) this.settings));
    }
}
