/*
 * Fills the injected fields of the two store activities in this package, chosen by numeric class
 * id, using getters on the provider kept by init. The injector calls injectMembersViaId with an id
 * and an instance; the switch casts the instance to the class tied to that id and sets its fields,
 * and any other id is ignored. init must run first with a GeneratedIdBasedInjectorProvider,
 * because every inject method reads map.
 */
package com.path.activities.store;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    /**
     * Both arrays list the ids the switch in injectMembersViaId handles: 21 for
     * PremiumSubscribedActivity, 324 for the friends popup.
     */
    private static final int[] injectableClassIds = {21, 324};
    private static final int[] membersInjectableClassIds = {21, 324};
    GeneratedIdBasedInjectorProvider map;
    private DIMaster diMaster;

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        // A map of any other type leaves this.map unchanged.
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
    public void injectViewsViaId(InjectViewProvider provider, int id, Object object) {
    }

    public void injectPremiumSubscribedActivity(PremiumSubscribedActivity object) {
        object.userModel = this.map.group54.getKirbyUserModel();
    }

    public void injectSubscribeToPremiumWithFriendsPopupActivity(SubscribeToPremiumWithFriendsPopupActivity object) {
        object.userController = this.map.group23.getKirbyUserController();
        // The cast hands the object to the base-class injector so that its inherited fields are
        // filled as well.
        this.map.group51.injectMembers((com.path.base.activities.store.SubscribeToPremiumPopupActivity) object);
    }

    @Override
    public void injectMembersViaId(int id, Object object) {
        switch(id)
        {
         case 21:
            injectPremiumSubscribedActivity((PremiumSubscribedActivity) object);
            break;
         case 324:
            injectSubscribeToPremiumWithFriendsPopupActivity((SubscribeToPremiumWithFriendsPopupActivity) object);
            break;
        }
    }

    @Override
    public <T> T injectViaId(int id) {
        // Creating an instance by id is not supported here; every call throws.
        throw new RuntimeException("called inject via id but I don't know how to do it :/");

    }
}
