/*
 * Dependency-injection agent for this package that fills DashboardCoverView's eventBus field. The
 * injector routes on class id 89, which both id arrays list. init must come first, because the
 * member injection reads the event bus from the provider map it stores. View injection does
 * nothing for any qualifier, and direct injection by id always throws.
 */
package com.path.views.cover;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent  implements IdBasedDIAgent, IdBasedViewInjector {

    private DIMaster diMaster;

    GeneratedIdBasedInjectorProvider map;

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        // The map is kept only when it is a GeneratedIdBasedInjectorProvider; any other map leaves
        // the field null, and injectEventBus would then fail.
        if(map instanceof GeneratedIdBasedInjectorProvider) {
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
    public void injectViewsViaId(InjectViewProvider map, int __qualifier, Object __target) {
        switch (__qualifier) {
            default:
                break;
        }
    }

    public void injectEventBus(com.path.views.cover.DashboardCoverView __target) {
        // The event bus comes from provider group54 of the map stored by init.
        __target.eventBus = map.group54.getEventBus();
    }







    @Override
    public void injectMembersViaId(int __qualifier, Object __target) {
        switch (__qualifier) {
            // Qualifier 89 casts the target to DashboardCoverView, so a target of another class
            // under that id throws ClassCastException.
            case 89: {
                injectEventBus((DashboardCoverView)__target);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public <T> T injectViaId(int id) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }

    private static final int[] injectableClassIds = new int[]{
            89, 
    };

    private static final int[] membersInjectableClassIds = new int[]{
            89, 
    };
}
