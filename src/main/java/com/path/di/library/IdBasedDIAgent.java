package com.path.di.library;

import com.path.di.library.util.IdBasedInjectorMap;

/**
 * One generated agent per package. It builds (injectViaId) and fills (injectMembersViaId) the classes whose ids it
 * lists; the ids are the positions of the classes in the injector map.
 */
public interface IdBasedDIAgent {

    IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map);

    int[] getInjectableClassIds();

    int[] getMembersInjectableClassIds();

    void injectMembersViaId(int id, Object instance);

    <T> T injectViaId(int id);

    void injectViewsViaId(InjectViewProvider provider, int id, Object instance);
}
