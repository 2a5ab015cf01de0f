/*
 * Event that carries one flag, set once at construction: whether navigation sits at the top.
 */
package com.path.events.ui;

public class NavigationStyleChangeEvent {
    
    private boolean isNavigationTop;
    
    public NavigationStyleChangeEvent(boolean navigationTop) {
        this.isNavigationTop = navigationTop;
    }
    
    public boolean isNavigationTop() {
        return isNavigationTop;
    }   
}
