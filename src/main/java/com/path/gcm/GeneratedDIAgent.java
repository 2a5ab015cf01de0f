/*
 * Lets the injection master find injection handlers by integer class id; this agent claims only id
 * 309, which it maps to GcmIntentService, and its view and member injection methods do nothing
 * beyond that dispatch.
 */
package com.path.gcm;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
  private DIMaster diMaster;

  private static final int[] injectableClassIds = new int[] { 309 };
  private static final int[] membersInjectableClassIds = new int[] { 309 };

  GeneratedIdBasedInjectorProvider map;

  @Override
  public IdBasedDIAgent init(DIMaster master, IdBasedInjectorMap map) {
    this.diMaster = master;
    // A map of any other type is ignored and the map field keeps its previous value.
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
  public void injectViewsViaId(InjectViewProvider provider, int targetId, Object object) {
  }
  public void injectGcmIntentService(GcmIntentService object) {
  }

  @Override
  public void injectMembersViaId(int targetId, Object object) {
    switch(targetId) {
      // Id 309 with an object that is not a GcmIntentService throws ClassCastException; every
      // other id returns without doing anything.
      case 309: injectGcmIntentService((com.path.gcm.GcmIntentService) object); break;
      default: return;
    }
  }

  @Override
  public <T> T injectViaId(int id) {
    // Creating objects by id is not supported; every call throws.
    throw new RuntimeException("called inject via id but I don't know how to do it :/");
  }
}
