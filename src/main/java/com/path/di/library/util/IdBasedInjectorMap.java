package com.path.di.library.util;

import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.InjectViewProvider;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The table behind {@link DIMaster}: each injectable class gets the id of its position in the class array, and each
 * id the agent that builds it and the agent that fills its members.
 */
public abstract class IdBasedInjectorMap {

    private Class<?>[] classes = new Class<?>[0];
    private IdBasedDIAgent[] agents = new IdBasedDIAgent[0];
    private final Map<Class<?>, Integer> ids = new HashMap<Class<?>, Integer>();
    private IdBasedDIAgent[] builders = new IdBasedDIAgent[0];
    private IdBasedDIAgent[] memberInjectors = new IdBasedDIAgent[0];
    private DIMaster diMaster;

    /**
     * Called by the generated subclass with its class table, its agents and the size hint of the id table.
     */
    protected void init(Class<?>[] classes, IdBasedDIAgent[] agents, int expectedIds) {
        this.classes = classes;
        this.agents = agents;
        Map<Class<?>, Integer> table = new HashMap<Class<?>, Integer>(Math.max(expectedIds, classes.length) * 2);
        for (int i = 0; i < classes.length; i++) {
            if (!table.containsKey(classes[i])) {
                table.put(classes[i], i);
            }
        }
        synchronized (ids) {
            ids.clear();
            ids.putAll(table);
        }
    }

    /**
     * Hands the master to every agent and files each agent under the ids it serves.
     */
    public synchronized void attach(DIMaster master) {
        this.diMaster = master;
        int size = classes.length;
        for (IdBasedDIAgent agent : agents) {
            for (int id : agent.getInjectableClassIds()) {
                size = Math.max(size, id + 1);
            }
            for (int id : agent.getMembersInjectableClassIds()) {
                size = Math.max(size, id + 1);
            }
        }
        IdBasedDIAgent[] builders = new IdBasedDIAgent[size];
        IdBasedDIAgent[] memberInjectors = new IdBasedDIAgent[size];
        for (IdBasedDIAgent agent : agents) {
            agent.init(master, this);
            for (int id : agent.getInjectableClassIds()) {
                if (builders[id] == null) {
                    builders[id] = agent;
                }
            }
            for (int id : agent.getMembersInjectableClassIds()) {
                if (memberInjectors[id] == null) {
                    memberInjectors[id] = agent;
                }
            }
        }
        this.builders = builders;
        this.memberInjectors = memberInjectors;
    }

    public DIMaster getDiMaster() {
        return diMaster;
    }

    /**
     * The id of the class, or -1 when it is not in the table.
     */
    public int getId(Class<?> klass) {
        synchronized (ids) {
            Integer id = ids.get(klass);
            return id == null ? -1 : id;
        }
    }

    public boolean canInject(Class<?> klass) {
        int id = getId(klass);
        return id >= 0 && id < builders.length && builders[id] != null;
    }

    /**
     * The instance the agent of the class hands out (a shared one for singletons). A class the table does not know
     * is built with its no-argument constructor and its members filled.
     */
    public <T> T getInstance(Class<T> klass) {
        int id = getId(klass);
        if (id >= 0 && id < builders.length && builders[id] != null) {
            return builders[id].<T>injectViaId(id);
        }
        if (Modifier.isAbstract(klass.getModifiers()) || !hasNoArgConstructor(klass)) {
            // A base type the app's table serves through its one implementation (BaseWebServiceClient ->
            // KirbyWebServiceClient, BaseUserModel -> KirbyUserModel).
            for (int i = 0; i < classes.length; i++) {
                if (classes[i] != null && classes[i] != klass && klass.isAssignableFrom(classes[i])
                        && i < builders.length && builders[i] != null) {
                    return builders[i].<T>injectViaId(i);
                }
            }
        }
        try {
            T instance = klass.getDeclaredConstructor().newInstance();
            injectMembers(instance);
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot provide an instance of " + klass.getName(), e);
        }
    }

    private static boolean hasNoArgConstructor(Class<?> klass) {
        try {
            klass.getDeclaredConstructor();
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * Fills the injected members of the object through the agent of its class or, if the class has none, of its
     * nearest superclass that has one (the generated code fills the superclass members from there too).
     */
    public void injectMembers(Object instance) {
        for (Class<?> klass = instance.getClass(); klass != null && klass != Object.class; klass = klass.getSuperclass()) {
            int id = getId(klass);
            if (id >= 0 && id < memberInjectors.length && memberInjectors[id] != null) {
                memberInjectors[id].injectMembersViaId(id, instance);
                return;
            }
        }
    }

    public void injectViews(InjectViewProvider provider, Object instance) {
        for (Class<?> klass = instance.getClass(); klass != null && klass != Object.class; klass = klass.getSuperclass()) {
            int id = getId(klass);
            if (id < 0) {
                continue;
            }
            IdBasedDIAgent agent = id < memberInjectors.length && memberInjectors[id] != null ? memberInjectors[id]
                    : id < builders.length ? builders[id] : null;
            if (agent != null) {
                agent.injectViewsViaId(provider, id, instance);
                return;
            }
        }
    }
}
