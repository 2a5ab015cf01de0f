/*
 * Lets the injection library inject objects by numeric class id. init keeps the master and the
 * id-based map, and the two id arrays tell the library which ids this agent handles.
 * injectMembersViaId then routes an id to its typed method. Only id 125 is listed, routed to
 * injectUploadService; other ids do nothing, and injectViaId always throws.
 */
package com.path.services;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    private static final int[] injectableClassIds = {
        125
    };
    /**
     * Must list the same ids that injectMembersViaId handles, or the library would send ids it
     * cannot route.
     */
    private static final int[] membersInjectableClassIds = {
        125
    };
    GeneratedIdBasedInjectorProvider map;
    private DIMaster diMaster;

    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        // A map of any other type leaves the field unchanged, which is null on a first call.
        if (map instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) map;
        }
        return this;
    }

    public int[] getInjectableClassIds() {
        return injectableClassIds;
    }

    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    public void injectViewsViaId(InjectViewProvider container, int targetClassId, Object object) {
    }

    public void injectUploadService(UploadService targetObject) {
    }

    public void injectMembersViaId(int targetClassId, Object object) {
        switch (targetClassId) {
            case 125:
                injectUploadService((UploadService) object);
                break;
            default:
                break ;
        }
    }

    public <T> T injectViaId(int targetClassId) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
