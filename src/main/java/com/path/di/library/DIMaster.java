package com.path.di.library;

import com.path.di.library.util.IdBasedInjectorMap;

/**
 * Entry to the dependency container: hands out instances and fills the injected members and views of objects,
 * through the generated agents of the map.
 */
public class DIMaster {

    private final IdBasedInjectorMap map;

    public DIMaster(IdBasedInjectorMap map) {
        this.map = map;
        map.attach(this);
    }

    public <T> T getInstance(Class<T> klass) {
        return map.getInstance(klass);
    }

    public boolean canInject(Class<?> klass) {
        return map.canInject(klass);
    }

    public void injectMembers(Object instance) {
        map.injectMembers(instance);
    }

    public void injectViews(InjectViewProvider provider, Object instance) {
        map.injectViews(provider, instance);
    }
}
