/*
 * Id-based dependency injector for one fragment class, registered under class id 57. init stores
 * the DIMaster, and it stores the provider used to reach group71 only when the map is a
 * GeneratedIdBasedInjectorProvider. Views and members are injected by switching on the class id
 * and casting the target. View injection fills the two bubble views by resource id and then passes
 * the same instance to group71 under id 150. Member injection delegates entirely to group71.
 */
package com.path.fragments;

import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

@SuppressWarnings("unused")
public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    /**
     * These are the ids this agent answers for, and the switches below handle exactly these.
     */
    private static final int[] injectableClassIds = { 57 };
    private static final int[] membersInjectableClassIds = { 57 };

    private DIMaster diMaster;
    /**
     * Stays null if init received another map type, so a later injection call would throw
     * NullPointerException.
     */
    GeneratedIdBasedInjectorProvider map;

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        if(map instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) map;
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
    @SuppressWarnings("unchecked")
    public void injectViewsViaId(InjectViewProvider property, int classId, Object view) {
    // Any class id other than 57 falls through the switch and injects nothing.
    switch(classId) {
        case 57: {
            DownloadPaperboyCardFragment instance = (DownloadPaperboyCardFragment)view;
            instance.bubbleView = property.findView(ViewGroup.class, R.id.bubble, "bubble", null);
            instance.bubbleCountView = property.findView(TextView.class, R.id.bubble_count, "bubbleCount", null);
            map.group71.injectViewsViaId(property, 150, instance);
            break;
        }
    }
    }

    public void injectMembers(DownloadPaperboyCardFragment instance) {
        map.group71.injectSimpleColoredCardFragment(instance);
    }

    @Override
    public void injectMembersViaId(int classId, Object instanceObj) {
    switch(classId) {
        case 57:
            injectMembers((DownloadPaperboyCardFragment)instanceObj);
            break;
    }
    }

    @Override
    public <T> T injectViaId(int classId) {
        // Always throws, because this agent supports only view and member injection, not
        // construction by id.
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
