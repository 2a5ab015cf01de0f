/*
 * Injects dependencies into three activity jobs by numeric class id: init stores the provider map,
 * the id arrays advertise which ids this agent handles, and injectMembersViaId casts the object by
 * id and routes it to a typed inject overload. Each overload delegates to group63's
 * injectJobDependencies. init must run with a GeneratedIdBasedInjectorProvider before any inject
 * call, since only then is map set.
 */
package com.path.jobs.activity;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
  /**
   * These ids must match the switch cases below; both arrays list the same three.
   */
  private static final int[] injectableClassIds = {
    305,
    185,
    351,
  };
  private static final int[] membersInjectableClassIds = {
    305,
    185,
    351,
  };
  private DIMaster diMaster;
  GeneratedIdBasedInjectorProvider map;
  @Override
  public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
    this.diMaster = diMaster;
    if (map instanceof GeneratedIdBasedInjectorProvider) {
      this.map = (GeneratedIdBasedInjectorProvider)map;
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
  public void injectViewsViaId(InjectViewProvider provider, int classId, Object object) {
  }

  public void inject(MarkActivitiesForMomentAsReadJob object) {
    map.group63.injectJobDependencies(object);
  }

  public void inject(FetchActivitiesJob object) {
    map.group63.injectJobDependencies(object);
  }

  public void inject(MarkAllActivitiesAsReadJob object) {
    map.group63.injectJobDependencies(object);
  }
  @Override
  public void injectMembersViaId(int classId, Object object) {
    switch (classId) {
      case 305:
        inject((MarkActivitiesForMomentAsReadJob)object);
        break;
      case 185:
        inject((FetchActivitiesJob)object);
        break;
      case 351:
        inject((MarkAllActivitiesAsReadJob)object);
        break;
      // Ids not listed fall through and leave the object untouched.
      default:
        break;
    }
  }
  @Override
  public <T> T injectViaId(int classId) {
    // Creating instances by id is not supported here; callers get a RuntimeException every time.
    throw new RuntimeException("called inject via id but I don't know how to do it :/");
  }
}
