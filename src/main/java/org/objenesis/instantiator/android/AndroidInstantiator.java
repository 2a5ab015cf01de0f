/*
 * Creates instances of a given class through reflection on two non-public static methods of
 * java.io.ObjectStreamClass: getConstructorId, called with Object.class, and newInstance, called
 * with the target class and that id. Each constructor looks up the method and the id once, so
 * every newInstance call is a single reflective invocation. The three static Class fields are
 * filled lazily by loadClass and shared by all instances. Lookup and invocation failures are
 * rethrown as ObjenesisException.
 */
package org.objenesis.instantiator.android;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.objenesis.ObjenesisException;
import org.objenesis.instantiator.ObjectInstantiator;

/**
 * Instantiates an object, without initializing it, for use with Android OS. Relies on
 * non-public methods of java.io.ObjectStreamClass.
 */
public class AndroidInstantiator implements ObjectInstantiator {

    static Class objectStreamClassType;
    static Class objectType;
    static Class classType;

    private final Class type;
    private final Method newInstanceMethod;
    private final Integer constructorId;

    public AndroidInstantiator(Class type) {
        this.type = type;
        this.newInstanceMethod = getNewInstanceMethod();
        this.constructorId = getConstructorId();
    }

    public Object newInstance() {
        try {
            // Static method, so the receiver is null; the id passed is that of Object's
            // constructor, not one of type's.
            return newInstanceMethod.invoke(null, type, constructorId);
        } catch (Exception e) {
            throw new ObjenesisException(e);
        }
    }

    private static Method getNewInstanceMethod() {
        try {
            // Fills the static cache within the same expression on first use and reuses it
            // afterwards.
            Class osClassType = objectStreamClassType == null ? objectStreamClassType = loadClass("java.io.ObjectStreamClass") : objectStreamClassType;
            Method newInstanceMethod = osClassType.getDeclaredMethod("newInstance", classType == null ? classType = loadClass("java.lang.Class") : classType,
                    int.class);
            newInstanceMethod.setAccessible(true);
            return newInstanceMethod;
        } catch (RuntimeException e) {
            throw new ObjenesisException(e);
        } catch (NoSuchMethodException e) {
            throw new ObjenesisException(e);
        }
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class surfaces as NoClassDefFoundError, an Error, so it passes through the
            // RuntimeException handlers of the callers.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static Integer getConstructorId() {
        try {
            Class osClassType = objectStreamClassType == null ? objectStreamClassType = loadClass("java.io.ObjectStreamClass") : objectStreamClassType;
            Method newInstanceMethod = osClassType.getDeclaredMethod("getConstructorId", classType == null ? classType = loadClass("java.lang.Class") : classType);
            newInstanceMethod.setAccessible(true);
            // Asks for the id of java.lang.Object's constructor, which newInstance later pairs
            // with the target class.
            return (Integer) newInstanceMethod.invoke(null, objectType == null ? objectType = loadClass("java.lang.Object") : objectType);
        } catch (RuntimeException e) {
            throw new ObjenesisException(e);
        } catch (NoSuchMethodException e) {
            throw new ObjenesisException(e);
        } catch (IllegalAccessException e) {
            throw new ObjenesisException(e);
        } catch (InvocationTargetException e) {
            throw new ObjenesisException(e);
        }
    }
}
