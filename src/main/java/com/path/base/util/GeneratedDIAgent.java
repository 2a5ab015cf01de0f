package com.path.base.util;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

/**
 * Builds MyMediaPlayer (id 434) for this package; the other injectable classes of the package are served by the agents of their
 * superclasses.
 */
public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {

    private static final int[] injectableClassIds = new int[] {434};

    private static final int[] membersInjectableClassIds = new int[] {};

    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;
    private MyMediaPlayer myMediaPlayer;

    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        if (map instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) map;
        }
        return this;
    }

    public int[] getInjectableClassIds() {
        return injectableClassIds;
    }

    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    public void injectViewsViaId(InjectViewProvider provider, int id, Object instance) {
    }

    public void injectMembersViaId(int id, Object instance) {
    }

    /**
     * Members of BaseActivityHelper, shared by the app's activity helpers. Its package-private fields are reachable only
     * from this package, so the subclasses' agents hand the helper to this one.
     */
    public void injectActivityHelper(BaseActivityHelper instance) {
        instance.userSession = map.group52.getUserSession();
        instance.environment = map.group54.getEnvironment();
        instance.analyticsReporter = map.group54.getAnalyticsReporter();
        instance.eventBus = map.group54.getEventBus();
        instance.webServiceClient = map.group54.getKirbyWebServiceClient();
    }

    public void injectAppMarketReviewPromptUtil(BaseAppMarketReviewPromptUtil instance) {
        instance.analyticsReporter = map.group54.getAnalyticsReporter();
    }

    public synchronized MyMediaPlayer getMyMediaPlayer() {
        if (myMediaPlayer == null) {
            myMediaPlayer = new MyMediaPlayer();
        }
        return myMediaPlayer;
    }

    public <T> T injectViaId(int id) {
        switch (id) {
        case 434:
            return (T) getMyMediaPlayer();
        default:
            throw new RuntimeException("called inject via id but I don't know how to do it :/");
        }
    }
}
