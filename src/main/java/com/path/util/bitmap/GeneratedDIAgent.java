/*
 * Does field injection for class id 165, PathCacheHelper, for a DI framework that dispatches by
 * integer class id. init must run first and be given a GeneratedIdBasedInjectorProvider, because
 * injectMembers reads the HTTP disk cache through that map's group54.
 */
package com.path.util.bitmap;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    /**
     * Both id arrays hold only 165, the single id that injectMembersViaId handles.
     */
    private static final int[] injectableClassIds = new int[]{165};
    private static final int[] membersInjectableClassIds = new int[]{165};
    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        if (map instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) map;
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
    public void injectViewsViaId(InjectViewProvider provider, int classId, Object instance) {
    }

    public void injectMembers(PathCacheHelper instance) {
        instance.httpDiskCache = this.map.group54.getHttpDiskCache();
    }

    @Override
    public void injectMembersViaId(int classId, Object instance) {
        // Any id other than 165 is ignored without error.
        switch (classId) {
            case 165:
                injectMembers((PathCacheHelper) instance);
                return;
            default:
                return;
        }
    }

    @Override
    public <T> T injectViaId(int classId) {
        // Building instances by id is not supported here; only member injection is.
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
