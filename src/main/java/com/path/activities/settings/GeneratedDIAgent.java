/*
 * Serves dependency and view injection for four settings fragments, keyed by integer class ids. A
 * DI master first calls init, which stores the master and, when the injector map is a
 * GeneratedIdBasedInjectorProvider, keeps it as map. Every injection path then reads shared
 * providers from map's group fields. injectMembersViaId and injectViewsViaId both switch on the
 * same four ids and cast the target to the matching fragment class. Each fragment's view pass ends
 * by handing the fragment to map.group54 under id 105, and creating instances through injectViaId
 * is not supported.
 */
package com.path.activities.settings;

import android.widget.TextView;

import com.path.R;
import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
  /**
   * Both arrays hold the same four ids, one per fragment handled in the switches below; an id
   * outside them matches no case in either switch and does nothing.
   */
  private static final int[] injectableClassIds = new int[]{345,188,174,109};
  private static final int[] membersInjectableClassIds = new int[]{345,188,174,109};

  private DIMaster diMaster;
  GeneratedIdBasedInjectorProvider map;

  public GeneratedDIAgent() {
  }

  @Override
  public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap injectorMap) {
    this.diMaster = diMaster;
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

  @Override
  public void injectViewsViaId(InjectViewProvider provider, int classId, Object target) {
    // Example: classId 188 casts target to MainSettingsFragment, looks up the TextView with id
    // R.id.version into versionView, then passes the fragment to map.group54 with id 105. The
    // other three ids skip their own lookups and only do that hand-off. A target of the wrong type
    // throws ClassCastException at the cast.
    switch (classId){
      case 188:
        com.path.activities.settings.MainSettingsFragment mainFragment = (com.path.activities.settings.MainSettingsFragment) target;
        mainFragment.versionView = provider.findView(android.widget.TextView.class, R.id.version,"version",null);
        map.group54.injectViewsViaId(provider, 105,mainFragment);
        break;
      case 345:
        com.path.activities.settings.NotificationsSettingsFragment notificationsFragment = (com.path.activities.settings.NotificationsSettingsFragment) target;
        map.group54.injectViewsViaId(provider, 105,notificationsFragment);
        break;
      case 174:
        com.path.activities.settings.AccountSettingsFragment accountFragment = (com.path.activities.settings.AccountSettingsFragment) target;
        map.group54.injectViewsViaId(provider, 105,accountFragment);
        break;
      case 109:
        com.path.activities.settings.SharingSettingsFragment sharingFragment = (com.path.activities.settings.SharingSettingsFragment) target;
        map.group54.injectViewsViaId(provider, 105,sharingFragment);
        break;
    }
  }

  public void injectNotificationsSettings(com.path.activities.settings.NotificationsSettingsFragment instance) {
    // The tutorial controller comes from the KirbyNuxTutorialController singleton. It is set
    // before the shared injectSettingsFragment step that all four fragment injectors end with.
    instance.tutorialController = com.path.controllers.KirbyNuxTutorialController.getInstance();
    map.group39.injectSettingsFragment(instance);
  }

  public void injectMainSettings(com.path.activities.settings.MainSettingsFragment instance) {
    instance.userSession = map.group52.getUserSession();
    map.group39.injectSettingsFragment(instance);
  }

  public void injectSharingSettings(com.path.activities.settings.SharingSettingsFragment instance) {
    map.group39.injectSettingsFragment(instance);
  }

  public void injectAccountSettings(com.path.activities.settings.AccountSettingsFragment instance) {
    instance.userSession = map.group52.getUserSession();
    instance.userModel = map.group54.getKirbyUserModel();
    map.group39.injectSettingsFragment(instance);
  }

  @Override
  public <T> T injectViaId(int classId) {
    // Always throws, so this agent can only fill in existing instances and never creates them.
    throw new RuntimeException("called inject via id but I don't know how to do it :/");
  }

  @Override
  public void injectMembersViaId(int classId, Object target) {
    // Dispatches on the same ids as injectViewsViaId, but to the member injectors above; unknown
    // ids are ignored.
    switch (classId){
      case 345:
        injectNotificationsSettings((com.path.activities.settings.NotificationsSettingsFragment) target);
        break;
      case 188:
        injectMainSettings((com.path.activities.settings.MainSettingsFragment) target);
        break;
      case 174:
        injectAccountSettings((com.path.activities.settings.AccountSettingsFragment) target);
        break;
      case 109:
        injectSharingSettings((com.path.activities.settings.SharingSettingsFragment) target);
        break;
    }
  }
}
