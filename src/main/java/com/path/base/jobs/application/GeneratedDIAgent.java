/*
 * Fills dependency fields of three job classes, looked up by numeric class id, from a shared
 * generated provider. init must run first to capture that provider in map. injectMembersViaId then
 * sends an id to the matching typed inject overload, which sets the job's own field from
 * map.group54 and then passes the job to map.group63.injectJobDependencies. View injection and
 * creating instances by id are not handled.
 */
package com.path.base.jobs.application;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    /**
     * Ids 283, 315 and 47 appear in both arrays, and each has a case in injectMembersViaId.
     */
    private static final int[] injectableClassIds = new int[]{283, 315, 47};
    private static final int[] membersInjectableClassIds = new int[]{283, 315, 47};
    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;

    /**
     * Keeps map only when injectorMap is a GeneratedIdBasedInjectorProvider. For any other map,
     * map stays null and every inject overload would throw NullPointerException.
     */
    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap injectorMap) {
        this.diMaster = diMaster;
        if (injectorMap instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) injectorMap;
        }
        return this;
    }

    @Override
    public int[] getInjectableClassIds() {
        return injectableClassIds;
    }

    @Override
    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    @Override
    public void injectViewsViaId(InjectViewProvider injectViewProvider, int id, Object injected) {
    }

    public void inject(SendNetworkToServerJob obj) {
        obj.settingsController = this.map.group54.getSettingsController();
        this.map.group63.injectJobDependencies(obj);
    }

    public void inject(RegisterToGcmJob obj) {
        obj.gcmPrefs = this.map.group54.getKirbyGcmPrefs();
        this.map.group63.injectJobDependencies(obj);
    }

    public void inject(DeleteGcmTokenFromServerJob obj) {
        obj.gcmPrefs = this.map.group54.getKirbyGcmPrefs();
        this.map.group63.injectJobDependencies(obj);
    }

    @Override
    public void injectMembersViaId(int id, Object injectee) {
        // An id not listed returns silently. A listed id paired with an object of another class
        // throws ClassCastException from the cast.
        switch (id) {
            case 47:
                inject((DeleteGcmTokenFromServerJob) injectee);
                return;
            case 283:
                inject((SendNetworkToServerJob) injectee);
                return;
            case 315:
                inject((RegisterToGcmJob) injectee);
                return;
            default:
                return;
        }
    }

    @Override
    public <T> T injectViaId(int diId) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
