/*
 * Dispatches generated dependency injection for two popover classes by numeric class id. init
 * stores the master and the generated injector provider, and injectMembersViaId casts the instance
 * to the class tied to the id and runs its injector. Unknown ids are ignored, view injection does
 * nothing, and injectViaId always throws.
 */
package com.path.base.activities.announcements;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    GeneratedIdBasedInjectorProvider map;
    private DIMaster diMaster;
    /**
     * Both arrays hold the same two ids, and they match the two cases in injectMembersViaId's
     * switch.
     */
    private static final int[] injectableClassIds = new int[]{134, 100};
    private static final int[] membersInjectableClassIds = new int[]{134, 100};

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        // The provider is kept only when it has the generated type, and
        // injectBasicAnnouncementPopover needs it set, so init must receive that type before any
        // injection runs.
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

    public void injectBaseAnnouncementsPopover(BaseAnnouncementsPopover instance) {
    }

    public void injectBasicAnnouncementPopover(BasicAnnouncementPopover instance) {
        // The basic popover has no fields of its own here, so it only chains to the base popover
        // injector reached through the provider's group26.
        map.group26.injectBaseAnnouncementsPopover(instance);
    }

    @Override
    public void injectViewsViaId(InjectViewProvider viewProvider, int resId, Object instance) {
    }

    @Override
    public void injectMembersViaId(int id, Object instance) {
        switch (id) {
            case 134:
                injectBaseAnnouncementsPopover((BaseAnnouncementsPopover) instance);
                break;
            case 100:
                injectBasicAnnouncementPopover((BasicAnnouncementPopover) instance);
                break;
        }
    }

    @Override
    public <T> T injectViaId(int id) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
