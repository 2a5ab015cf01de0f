/*
 * Fills the imageLoader field of three adapter types by numeric class id, taking the loader from
 * map.group54 of the injector provider given to init. Callers read the supported ids from the two
 * getters, then pass an id and target to injectMembersViaId, which casts the target and calls the
 * matching inject method. init must run first, because every inject method reads map. Construction
 * by id and view injection are not done here.
 */
package com.path.base.adapters;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {

    /**
     * Both arrays list the same three ids, and each is handled by a case in injectMembersViaId.
     */
    private static final int[] injectableClassIds = new int[] {244, 102, 236};
    private static final int[] membersInjectableClassIds = new int[] {244, 102, 236};
    private DIMaster diMaster;


    GeneratedIdBasedInjectorProvider map;

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;

        // A map of any other type leaves this.map unchanged, so on a fresh agent it stays null.
        if (map instanceof GeneratedIdBasedInjectorProvider) {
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
    public void injectViewsViaId(InjectViewProvider vp, int id, Object target) {
    }

    public void injectBasePeoplePickerAdapter(BasePeoplePickerAdapter basePeoplePickerAdapter) {
        basePeoplePickerAdapter.imageLoader = map.group54.getHttpCachedImageLoader();
    }

    public void injectContactSearchAdapter(ContactSearchAdapter contactSearchAdapter) {
        contactSearchAdapter.imageLoader = map.group54.getHttpCachedImageLoader();
    }

    public void injectPlaceAdapter(PlaceAdapter placeAdapter) {
        placeAdapter.imageLoader = map.group54.getHttpCachedImageLoader();
    }

    @Override
    public void injectMembersViaId(int id, Object target) {
        // An id other than 102, 236 or 244 is ignored; a target not of that case's type throws
        // ClassCastException.
        switch(id) {
            case 102:
                injectContactSearchAdapter((ContactSearchAdapter) target);
                break;
            case 236:
                injectPlaceAdapter((PlaceAdapter) target);
                break;
            case 244:
                injectBasePeoplePickerAdapter((BasePeoplePickerAdapter) target);
                break;
        }
    }

    @Override
    public <T> T injectViaId(int id) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }

}
