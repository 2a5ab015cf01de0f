/*
 * Routes member injection for SendFriendInviteJob, id 313, to group63's injectJobDependencies
 * through the provider map stored by init. The map is kept only when init receives a
 * GeneratedIdBasedInjectorProvider, so init must precede injection.
 */
package com.path.jobs.invites;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
  /**
   * Id 313 must agree with the switch case; any other id is ignored by injectMembersViaId.
   */
  private static final int[] injectableClassIds = {
    313,
  };
  private static final int[] membersInjectableClassIds = {
    313,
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
  /**
   * No view injection is done for this job.
   */
  @Override
  public void injectViewsViaId(InjectViewProvider provider, int classId, Object object) {
  }

  public void inject(SendFriendInviteJob object) {
    map.group63.injectJobDependencies(object);
  }
  @Override
  public void injectMembersViaId(int classId, Object object) {
    switch (classId) {
      case 313:
        inject((SendFriendInviteJob)object);
        break;
      default:
        break;
    }
  }
  @Override
  public <T> T injectViaId(int classId) {
    // Id-based instance creation is unsupported and always throws.
    throw new RuntimeException("called inject via id but I don't know how to do it :/");
  }
}
