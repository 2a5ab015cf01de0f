/*
 * Provides dependency injection for this package through members injection only. init stores the
 * injector map. injectMembersViaId then sends id 131 to ICFriendsChooserFragment and id 95 to
 * FriendsListFragment, and each helper hands the fragment to the map's group71 injector. init must
 * run first, because both helpers dereference map.
 */
package com.path.activities.friendlist;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
  GeneratedIdBasedInjectorProvider map;
  private DIMaster diMaster;
  /**
   * Class ids this agent can construct via injectViaId; none, as it supports members injection only.
   */
  private static final int[] injectableClassIds = new int[]{};
  /**
   * These are the ids for which injectMembersViaId has a case.
   */
  private static final int[] membersInjectableClassIds = new int[]{131, 95};

  @Override
  public IdBasedDIAgent init(DIMaster diMaster, final IdBasedInjectorMap map) {
    this.diMaster = diMaster;
    // Any other map type leaves map null, so a later members injection would throw a
    // NullPointerException.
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
    // Construction by id is not supported, and every call throws.
    throw new RuntimeException("called inject via id but I don't know how to do it :/");
  }

  @Override
  public void injectViewsViaId(final InjectViewProvider provider, final int idToInject, final Object object) {
  }

  @Override
  public void injectMembersViaId(final int idToInject, final Object object) {
    int id = idToInject;
    // Unknown ids reach the default branch and leave the object untouched.
    switch(id) {
      case 131:
        injectICFriendsChooserFragment((com.path.activities.friendlist.ICFriendsChooserFragment) object);
        break;
      case 95:
        injectFriendsListFragment((com.path.activities.friendlist.FriendsListFragment) object);
        break;
      default:
        break;
    }
  }


  public void injectICFriendsChooserFragment(com.path.activities.friendlist.ICFriendsChooserFragment member) {
    // The chooser fragment receives the injections defined for UsersListFragment.
    map.group71.injectUsersListFragment(member);
  }

  public void injectFriendsListFragment(com.path.activities.friendlist.FriendsListFragment member) {
    // The list fragment receives the injections defined for AlphabeticalUsersListFragment.
    map.group71.injectAlphabeticalUsersListFragment(member);
  }

}
