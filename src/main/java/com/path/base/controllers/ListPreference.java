/*
 * Persists a list as a JSON string and hands callers a TrackedList wrapper instead of a plain
 * list. The wrapper is created once from listClass, and loading replaces its delegate with the
 * parsed list. Saving writes the JSON and clears the wrapper's modified flag, so Preference.set
 * only writes again after a mutation.
 */
package com.path.base.controllers;

import java.io.IOException;
import java.util.List;

import com.path.base.util.json.JsonUtils;
import com.path.common.util.Logger;

import org.apache.commons.lang3.StringUtils;

public class ListPreference<E> extends Preference<List<E>> {
    private TrackedList wrappedList;
    private final Class<? extends List> listClass;

    public ListPreference(PreferenceController controller, Class<? extends List> listClass, String name) {
        super(controller, name);
        this.listClass = listClass;
        initWrappedList();
    }

    private void initWrappedList() {
        try {
            // listClass needs an accessible no-argument constructor; any failure here surfaces
            // from the constructor as a RuntimeException.
            wrappedList = new TrackedList(this, listClass.newInstance());
        } catch (Throwable t) {
            throw new RuntimeException("Could not instantiate wrapped list: " + t.getMessage());
        }
    }

    @Override
    protected boolean saveValue(List<E> list) {
        String prefStore = JsonUtils.toJson(list);
        controller.prefs.edit().putString(key, prefStore).apply();
        wrappedList.setModified(false);
        return true;
    }

    @Override
    protected List<E> loadValue(List<E> defaultVal) {
        String defaultString;
        try {
            if (defaultVal != null) {
                defaultString = JsonUtils.toJson(defaultVal);
            } else {
                defaultString = "";
            }
            // A non-null default is serialized, so an absent key yields that default,
            // round-tripped through JSON, as the new delegate. With no default and no stored
            // value, the wrapper keeps its current delegate.
            String prefString = controller.prefs.getString(key, defaultString);
            if (!StringUtils.isEmpty(prefString)) {
                wrappedList.setDelegate((List) JsonUtils.fromJson(prefString, listClass));
            }
        } catch (Exception io) {
            Logger.warn("Could not parse PrefList: " + io.getMessage());
        } catch (Throwable t) {
            Logger.warn("Could not successfully load PrefList: " + t.getMessage());
        }
        return wrappedList;
    }
}
