/*
 * Fills the handler's current menu with one fixed set of generic items for menus opened by
 * secondary or more clicks, then performs the menu's default action when the task delivers its
 * result.
 */
package com.path.views.menu;

import android.app.Activity;

import com.path.base.task.UserFragmentTask;
import com.path.server.path.model2.Moment;

class MomentFallbackMenuTask extends UserFragmentTask<Void> {
    final Moment moment;
    final MomentClickHandler handler;

    MomentFallbackMenuTask(MomentClickHandler handler, Activity activity, Moment moment) {
        super(activity);
        this.handler = handler;
        this.moment = moment;
    }

    @Override
    protected void onResult(Void result) {
        closeMenu(result);
    }

    @Override
    public Void call() {
        return buildFallbackMenu();
    }

    protected void closeMenu(Void result) {
        handler.menu.performDefaultAction();
    }

    /**
     * Adds the same items for every moment type; unlike the typed menu, it includes the city item
     * and adds mute before app.
     */
    public Void buildFallbackMenu() {
        handler.menu
                .addPeopleItems()
                .addPlaceItems()
                .addCityItem()
                .addMuteItem()
                .addAppItem()
                .addCommentItems();
        return null;
    }

    @Override
    protected void onFailure(Throwable throwable) {

    }

}
