/*
 * Registers injection handling for class id 126 with the DI master; member injection for that id
 * goes to a method with no body.
 */
package com.path.views.widget.fast.layout;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {

    /**
     * Both lists contain only id 126, the id injectMembersViaId handles.
     */
    private static final int[] injectableClassIds = new int[] {126};
    private static final int[] membersInjectableClassIds = new int[] {126};
    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;

    @Override
    public IdBasedDIAgent init(DIMaster master, IdBasedInjectorMap idBasedInjectorMap) {
        diMaster = master;
        if(idBasedInjectorMap instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) idBasedInjectorMap;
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
    public void injectViewsViaId(InjectViewProvider provider, int id, Object obj) {
    }

    public void injectMomentMediaLayout(MomentMediaPartialLayout obj) {
    }

    @Override
    public void injectMembersViaId(int id, Object obj) {
        switch(id) {
            case 126:
                injectMomentMediaLayout((MomentMediaPartialLayout) obj);
                break;
        }

    }

    /* Interface Methods */
    @Override
    public <T> T injectViaId(final int id) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
