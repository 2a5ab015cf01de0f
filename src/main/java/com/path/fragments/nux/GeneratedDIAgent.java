/*
 * Id-based dependency injector for two nux fragment classes, ids 84 and 239, sharing the provider
 * map stored by init. Both ids receive member injection through group71's base-fragment injector.
 * For view injection, the tutorial card is handed to group71 under id 203, while the case for id
 * 84 ends after its cast. init must run before any injection call, because map is dereferenced
 * without a null check and stays null when init receives a different map type.
 */
package com.path.fragments.nux;

import android.widget.ListView;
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
     * Both arrays list the same two ids, matching the cases in each switch below.
     */
    private static final int[] injectableClassIds = { 84, 239 };
    private static final int[] membersInjectableClassIds = { 84, 239 };

    private DIMaster diMaster;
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
    // Any id other than 84 or 239 is ignored.
    switch(classId) {
        case 84: {
            NuxFindFriendsCardFragment instance = (NuxFindFriendsCardFragment)view;
            // Passes -1 as the resource id, so these two views are resolved by name only, unlike
            // the list view.
            // Case 84 does not chain to a parent agent for views, while case 239 injects only
            // through the parent under id 203.
            break;
        }
        case 239: {
            KirbyNuxTutorialCardFragment instance = (KirbyNuxTutorialCardFragment)view;
            map.group71.injectViewsViaId(property, 203, instance);
            break;
        }
    }
    }

    public void injectMembers(NuxFindFriendsCardFragment instance) {
        map.group71.injectBaseFragment(instance);
    }

    public void injectMembers(KirbyNuxTutorialCardFragment instance) {
        map.group71.injectBaseFragment(instance);
    }

    /**
     * The cast picks the overload, though both overloads call the same group71 base-fragment
     * injector.
     */
    @Override
    public void injectMembersViaId(int classId, Object instanceObj) {
    switch(classId) {
        case 84:
            injectMembers((NuxFindFriendsCardFragment)instanceObj);
            break;
        case 239:
            injectMembers((KirbyNuxTutorialCardFragment)instanceObj);
            break;
    }
    }

    @Override
    public <T> T injectViaId(int classId) {
        // Always throws, because this agent cannot construct instances by id.
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
