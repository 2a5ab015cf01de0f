/*
 * Fills the dependencies of VerificationJob, the one class this agent handles, under class id 103.
 * init must run first so the agent keeps the injector provider. injectMembersViaId then routes id
 * 103 to injectMembers, which passes the job to group63 of that provider. injectViaId always
 * throws, and view injection does nothing.
 */
package com.path.base.jobs.nux;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {

    private DIMaster diMaster;
    /**
     * Stays null unless init received a GeneratedIdBasedInjectorProvider, and in that case
     * injectMembers throws NullPointerException.
     */
    GeneratedIdBasedInjectorProvider map;
    private static final int[] injectableClassIds = {103};
    private static final int[] membersInjectableClassIds = {103};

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


    public void injectMembers(VerificationJob object) {
        map.group63.injectJobDependencies(object);
    }

    @Override
    public void injectMembersViaId(int classId, Object object) {
        switch (classId) {
            case 103:
                // Any other classId matches no case and returns without touching the object; a
                // non-VerificationJob object passed with id 103 throws ClassCastException.
                injectMembers((VerificationJob) object);
                break;
        }

    }

    @Override
    public <T> T injectViaId(int id) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }



}
