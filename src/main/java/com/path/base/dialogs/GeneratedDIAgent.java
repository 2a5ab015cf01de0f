/*
 * Supplies dependency injection for PasswordConfirmationDialog through integer class ids. init
 * stores the DIMaster and, when the injector map is a GeneratedIdBasedInjectorProvider, keeps it
 * as the source of instances. Both id lists advertise only id 326, and injectMembersViaId routes
 * that id to injectInputMethodManager, which fills the dialog's field from map.group54. Other ids
 * fall through the switches without effect, and injectViaId always throws.
 */
package com.path.base.dialogs;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {

    /**
     * Both arrays are static and returned as they are, so every caller shares the same array.
     */
    private static final int[] injectableClassIds = new int[]{326};
    private static final int[] membersInjectableClassIds = new int[]{326};
    private DIMaster diMaster;
    /**
     * Set only by init when the injector map has the expected type; member injection reads it.
     */
    GeneratedIdBasedInjectorProvider map;

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap injectorMap) {
        this.diMaster = diMaster;
        if (injectorMap instanceof GeneratedIdBasedInjectorProvider) {
            map = (GeneratedIdBasedInjectorProvider) injectorMap;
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
    public void injectViewsViaId(InjectViewProvider view, int classId, Object view1) {
        switch (classId) {
        }
    }

    public void injectInputMethodManager(PasswordConfirmationDialog _passwordConfirmationDialog) {
        // Needs init to have stored the provider first, or map is still null here.
        _passwordConfirmationDialog.inputMethodManager = map.group54.getInputMethodManager();
    }

    @Override
    public void injectMembersViaId(int classId, Object object) {
        switch (classId) {
            case 326: {
                injectInputMethodManager((PasswordConfirmationDialog) object);
                break;
            }
        }
    }

    @Override
    public <T> T injectViaId(int classId) {
        // Construction by id is not supported; every call ends in this exception.
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
