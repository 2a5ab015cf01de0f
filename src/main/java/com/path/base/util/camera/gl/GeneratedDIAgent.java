/*
 * Injects a camera controller into CameraPreviewGLThread objects by numeric class id. init stores
 * the injector map only when it is a GeneratedIdBasedInjectorProvider, and injectMembersViaId
 * reads it, so init must come first. Both id arrays list 119 as the only class handled. For that
 * id the caller is cast and its cameraController field is filled from the provider. injectViaId
 * throws whatever id it gets.
 */
package com.path.base.util.camera.gl;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

@SuppressWarnings("unchecked")
public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {

    private DIMaster diMaster;

    private static final int[] injectableClassIds = new int[] {
        119,
    };

    private static final int[] membersInjectableClassIds = new int[] {
        119, // class com.path.base.util.camera.gl.CameraPreviewGLThread
    };

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap injectorMap) {
        this.diMaster = diMaster;
        // With any other map type the map field keeps its previous value.
        if(injectorMap instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) injectorMap;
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

    GeneratedIdBasedInjectorProvider map;

    @Override
    public void injectViewsViaId(InjectViewProvider ivp, int id, Object caller) {
    }

    /**
     * The controller is fetched from the provider on every call, not cached by this agent.
     */
    public void injectCameraController(CameraPreviewGLThread object) {
        object.cameraController = map.group54.getCameraController();
    }

    @Override
    public void injectMembersViaId(int id, Object caller) {

        // Any id except 119 falls through the switch and nothing is injected.
        switch (id) {
            case 119: {
                injectCameraController((CameraPreviewGLThread) caller);
                break;
            }
        }
    }

    @Override
    public <T> T injectViaId(int id) {
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
