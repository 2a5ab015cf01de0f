/*
 * Provides the single settings controller, injected with the web client, job manager, object cache
 * and user session, which it passes to the base class.
 */
package com.path.controllers;

import com.path.base.BaseWebServiceClient;
import com.path.base.UserSession;
import com.path.base.controllers.BaseSettingsController;
import com.path.base.jobs.JobManager;
import com.path.model.ObjectCacheModel;
import com.path.server.path.response2.BaseSettingsResponse;
import com.path.server.path.response2.SettingsResponse;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SettingsController extends BaseSettingsController {
    @Inject
    public SettingsController(BaseWebServiceClient webServiceClient, JobManager jobManager,
                              ObjectCacheModel objectCacheModel, UserSession userSession) {
        super(webServiceClient, jobManager, objectCacheModel, userSession);
    }

    /**
     * Names SettingsResponse.Settings as the settings type the base controller works with.
     */
    @Override
    protected Class<? extends BaseSettingsResponse.BaseSettings> getSettingsClass() {
        return SettingsResponse.Settings.class;
    }
}
