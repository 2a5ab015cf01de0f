/*
 * Injects dependencies into SendContactsIfNecessaryJob, class id 200, from a generated provider
 * stored by init. The typed inject sets the job's webServiceClient from map.group54 before calling
 * map.group63.injectJobDependencies, and injectMembersViaId routes id 200 to it.
 */
package com.path.base.jobs.contacts;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    private static final int[] injectableClassIds = new int[]{200};
    private static final int[] membersInjectableClassIds = new int[]{200};
    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;

    /**
     * Returns this for chaining. map is kept only when injectorMap is a
     * GeneratedIdBasedInjectorProvider and stays null otherwise.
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

    /**
     * The job's own field is filled first, then the shared step. Both read this.map, so init must
     * have received a GeneratedIdBasedInjectorProvider.
     */
    public void inject(SendContactsIfNecessaryJob obj) {
        obj.webServiceClient = this.map.group54.getKirbyWebServiceClient();
        this.map.group63.injectJobDependencies(obj);
    }

    @Override
    public void injectMembersViaId(int id, Object injectee) {
        // Only id 200 does anything. An object of another class under that id throws
        // ClassCastException.
        switch (id) {
            case 200:
                inject((SendContactsIfNecessaryJob) injectee);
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
