/*
 * Stand-in for the Leanplum SDK's Var (a value the Leanplum server may change for an A/B test): holds the
 * default it is defined with, as no server sends another, and calls its handlers once Leanplum has started.
 */
package com.leanplum;

import com.leanplum.callbacks.VariableCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Var<T> {
    private static final Map<String, Var<?>> vars = new LinkedHashMap<String, Var<?>>();

    private final String name;
    private final T value;
    private final List<VariableCallback<T>> handlers = new ArrayList<VariableCallback<T>>();

    private Var(String name, T defaultValue) {
        this.name = name;
        this.value = defaultValue;
    }

    public static <T> Var<T> define(String name, T defaultValue) {
        Var<T> var = new Var<T>(name, defaultValue);
        synchronized (vars) {
            vars.put(name, var);
        }
        return var;
    }

    public void addValueChangedHandler(VariableCallback<T> handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
        if (Leanplum.hasStarted()) {
            handler.handle(this);
        }
    }

    public String name() {
        return name;
    }

    public T value() {
        return value;
    }

    public Number numberValue() {
        return value instanceof Number ? (Number) value : null;
    }

    static void valuesReady() {
        List<Var<?>> all;
        synchronized (vars) {
            all = new ArrayList<Var<?>>(vars.values());
        }
        for (Var<?> var : all) {
            var.callHandlers();
        }
    }

    private void callHandlers() {
        List<VariableCallback<T>> copy;
        synchronized (handlers) {
            copy = new ArrayList<VariableCallback<T>>(handlers);
        }
        for (VariableCallback<T> handler : copy) {
            handler.handle(this);
        }
    }
}
