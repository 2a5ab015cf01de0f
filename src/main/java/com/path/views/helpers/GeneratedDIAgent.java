/*
 * Provides dependency injection for KirbyActionBarHelper under class id 340. init stores the
 * injector map, and injectViaId later builds a new helper while injectMembersViaId fills an
 * existing one's fields from map group54. map stays null unless init receives a
 * GeneratedIdBasedInjectorProvider, and the inject methods read it without a check.
 */
package com.path.views.helpers;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
  /**
   * Both lists hold only id 340, the one id the switch statements below handle.
   */
  private static final int[] injectableClassIds = new int[]{340};
  private static final int[] membersInjectableClassIds = new int[]{340};

  
  private DIMaster diMaster;
  
  GeneratedIdBasedInjectorProvider map;
  
  @Override
  public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap idMap) {
    this.diMaster = diMaster;
    if( idMap instanceof GeneratedIdBasedInjectorProvider ) {
      this.map = (GeneratedIdBasedInjectorProvider) idMap;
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
  public void injectViewsViaId(InjectViewProvider viewProvider, int id, Object obj) {
  }
  
  
  public void injectMembers(KirbyActionBarHelper instance){
    instance.eventBus = map.group54.getEventBus();
    instance.activityController = map.group54.getActivityController();
  }
  
  @Override
  public void injectMembersViaId(int id, Object obj){
    switch(id){
      case 340:
        injectMembers((KirbyActionBarHelper) obj);
        break;
    }
  }
  
  /**
   * Constructs the helper, then passes it to map group28 for member injection.
   */
  public KirbyActionBarHelper createActionBarHelper(){
    KirbyActionBarHelper instance = new KirbyActionBarHelper();
    
    // inject the members of the new instance
    map.group28.injectMembers(instance);
    
    return instance;
  }
  
  

  @SuppressWarnings("unchecked")
  @Override
  public <T> T injectViaId(int id) {
    switch(id){
      case 340:
        return (T) createActionBarHelper();
      default:
        // Any id other than 340 fails loudly instead of returning null.
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
  }
}
