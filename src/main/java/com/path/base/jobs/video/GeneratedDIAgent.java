/*
 * Fills the dependencies of VideoPostProcessJob under id 251. init keeps the injector provider,
 * and injectMembersViaId routes id 251 to injectMembers. That method sets cameraController and
 * managedTempFileUtil from group54, then hands the job to group63.injectJobDependencies.
 * injectViaId always throws, and view injection does nothing.
 */
package com.path.base.jobs.video;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {

    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;
    private static final int[] injectableClassIds = {251};
    private static final int[] membersInjectableClassIds = {251};

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        if (map instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider)map;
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
    public void injectViewsViaId(InjectViewProvider viewInjector, int classId, Object object) {
    }


    public void injectMembers(VideoPostProcessJob object) {
        // Both fields come from group54 and are assigned before the shared group63 step, so that
        // step runs on a job that already holds them.
        object.cameraController = map.group54.getCameraController();
        object.managedTempFileUtil = map.group54.getManagedTempFileUtil();
        map.group63.injectJobDependencies(object);
    }

    @Override
    public void injectMembersViaId(int classId, Object object) {
        switch (classId) {
            // Any other id is ignored; an object that is not a VideoPostProcessJob throws
            // ClassCastException here.
            case 251:
                injectMembers((VideoPostProcessJob) object);
                break;
        }

    }

    @Override
    public <T> T injectViaId(int id) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }



}
