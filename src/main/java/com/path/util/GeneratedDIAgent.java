/*
 * Supplies dependency injection for three classes, keyed by integer ids: 247 is
 * KirbyActivityHelper, 208 is WorkoutMapFactory and 75 is WorkoutMapFactory.DrawMapJob. init
 * stores the DIMaster and the injector map. Every inject method reads its dependencies from that
 * map's groups, so init must run before any injection. injectMembersViaId fills fields on an
 * existing object. injectViaId builds a new object and supports only id 247.
 */
package com.path.util;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    /**
     * This array holds the same three ids as membersInjectableClassIds.
     */
    private static final int[] injectableClassIds = new int[] { 247, 75, 208 };

    private DIMaster diMaster;

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap injectorMap) {
        this.diMaster = diMaster;
        // The map is kept only when it is a GeneratedIdBasedInjectorProvider; otherwise the field
        // keeps its previous value.
        if(injectorMap instanceof GeneratedIdBasedInjectorProvider) {
            map = (GeneratedIdBasedInjectorProvider) injectorMap;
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

    private static final int[] membersInjectableClassIds = new int[] { 247, 75, 208 };

    GeneratedIdBasedInjectorProvider map;

    @Override
    public void injectViewsViaId(InjectViewProvider provider, int id, Object target) {
    }

    
    public void injectKirbyActivityHelper(com.path.util.KirbyActivityHelper instance) {
        // The helper receives its AmbientLocationHandler from group54, and group41 then performs
        // the base activity-helper injection on the same instance.
        instance.ambientLocationHandler = map.group54.getAmbientLocationHandler();
        map.group41.injectActivityHelper(instance);
    }
    
    public void injectWorkoutMapFactory(com.path.util.WorkoutMapFactory instance) {
        instance.jobManager = map.group54.getJobManager();
        instance.mapHelper = map.group54.getKirbyGoogleMapHelper();
        instance.httpDiskCache = map.group54.getHttpDiskCache();
    }
    
    /**
     * The disk cache is set first, and group63 then injects the shared job dependencies.
     */
    public void injectDrawMapJob(com.path.util.WorkoutMapFactory.DrawMapJob instance) {
        instance.httpDiskCache = map.group54.getHttpDiskCache();
        map.group63.injectJobDependencies(instance);
    }
    
    @Override
    public void injectMembersViaId(int id, Object target) {
        // The switch has no default, so an id outside 247, 208 and 75 is ignored silently.
        switch(id) {
            case 247: {
                injectKirbyActivityHelper((com.path.util.KirbyActivityHelper) target);
                break;
            }
            case 208: {
                injectWorkoutMapFactory((com.path.util.WorkoutMapFactory) target);
                break;
            }
            case 75: {
                injectDrawMapJob((com.path.util.WorkoutMapFactory.DrawMapJob) target);
                break;
            }
        }
    }
    

    
    public com.path.util.KirbyActivityHelper createKirbyActivityHelper() {
        com.path.util.KirbyActivityHelper instance = new com.path.util.KirbyActivityHelper();
        // The new instance is injected through group20, not through the injectKirbyActivityHelper
        // method above.
        map.group20.injectKirbyActivityHelper(instance);
        return instance;
    }
    
    
    @Override
    public <T> T injectViaId(int id) {
        switch (id) {
            case 247: return (T) createKirbyActivityHelper();
            // Every id other than 247 throws a RuntimeException.
            default:throw new RuntimeException( "called inject via id but I don't know how to do it :/" );
        }
    }
}
