/*
 * Provides dependency injection for this package, where id 240 names ICTutorialPopover in both id
 * lists. init stores the injector map, and injectMembersViaId sends id 240 to a helper that sets
 * the popover's tutorialController from the map's group54. init must come first, because the
 * helper dereferences map. injectViaId throws for every id, including 240.
 */
package com.path.activities.ic.tutorial;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
  GeneratedIdBasedInjectorProvider map;
  private DIMaster diMaster;
  private static final int[] injectableClassIds = new int[]{240};
  private static final int[] membersInjectableClassIds = new int[]{240};

  @Override
  public IdBasedDIAgent init(DIMaster diMaster, final IdBasedInjectorMap map) {
    this.diMaster = diMaster;
    // Any other map type leaves map null.
    if(map instanceof GeneratedIdBasedInjectorProvider) {
      this.map = ((GeneratedIdBasedInjectorProvider) map);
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
  public <T> T injectViaId(final int idToInject) {
    throw new RuntimeException("called inject via id but I don't know how to do it :/");
  }

  @Override
  public void injectViewsViaId(final InjectViewProvider provider, final int idToInject, final Object object) {
  }

  @Override
  public void injectMembersViaId(final int idToInject, final Object object) {
    int id = idToInject;
    switch(id) {
      case 240:
        injectICTutorialPopover((com.path.activities.ic.tutorial.ICTutorialPopover) object);
        break;
      default:
        // Other ids are ignored.
        break;
    }
  }


  public void injectICTutorialPopover(com.path.activities.ic.tutorial.ICTutorialPopover member) {
    // The field is assigned directly, so it must be visible from this package.
    member.tutorialController = map.group54.getICTutorialController();
  }

}
