/*
 * Injects dependencies into eight moment jobs by class id: injectMembersViaId casts by id and
 * calls the matching typed overload. Four overloads (MuteMomentJob, FetchSeenItsJob,
 * PostSeenItsJob, MomentUpdateJob) delegate to group63's injectJobDependencies. The other four go
 * through group18's inject with the object viewed as MomentUpdateJob, and PostMomentJob also gets
 * its web service client and event bus set directly first. init must be given a
 * GeneratedIdBasedInjectorProvider before these calls, since only then is map set.
 */
package com.path.jobs.moment;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
  /**
   * Eight ids, mirrored in the switch below; id 0 belongs to MomentUpdateJob.
   */
  private static final int[] injectableClassIds = {
    31,
    140,
    267,
    273,
    199,
    181,
    0,
    137,
  };
  private static final int[] membersInjectableClassIds = {
    31,
    140,
    267,
    273,
    199,
    181,
    0,
    137,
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

  public void inject(MuteMomentJob object) {
    map.group63.injectJobDependencies(object);
  }

  public void inject(FetchSeenItsJob object) {
    map.group63.injectJobDependencies(object);
  }

  public void inject(DeleteMomentJob object) {
    map.group18.inject((MomentUpdateJob)object);
  }

  public void inject(PostSeenItsJob object) {
    map.group63.injectJobDependencies(object);
  }

  /**
   * The fields are set before group18's inject, so the MomentUpdateJob step runs with client and
   * bus already in place.
   */
  public void inject(PostMomentJob object) {
    object.webServiceClient = map.group54.getKirbyWebServiceClient();
    object.eventBus = map.group54.getEventBus();
    map.group18.inject((MomentUpdateJob)object);
  }

  public void inject(MomentUpdateJob object) {
    map.group63.injectJobDependencies(object);
  }

  public void inject(FetchMomentsJob object) {
    map.group18.inject((MomentUpdateJob)object);
  }

  public void inject(FetchMomentJob object) {
    map.group18.inject((MomentUpdateJob)object);
  }
  @Override
  public void injectMembersViaId(int classId, Object object) {
    switch (classId) {
      case 31:
        inject((MuteMomentJob)object);
        break;
      case 140:
        inject((FetchSeenItsJob)object);
        break;
      case 267:
        inject((DeleteMomentJob)object);
        break;
      case 273:
        inject((PostSeenItsJob)object);
        break;
      case 199:
        inject((PostMomentJob)object);
        break;
      case 181:
        inject((FetchMomentsJob)object);
        break;
      // Id 0 is a real class id, not a default; it maps to MomentUpdateJob.
      case 0:
        inject((MomentUpdateJob)object);
        break;
      case 137:
        inject((FetchMomentJob)object);
        break;
      default:
        break;
    }
  }
  @Override
  public <T> T injectViaId(int classId) {
    // Always throws; this agent only fills objects that already exist.
    throw new RuntimeException("called inject via id but I don't know how to do it :/");
  }
}
