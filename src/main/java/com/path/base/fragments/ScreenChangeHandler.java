/*
 * Listens for screen changes of the place search fragment and animates its map container, posting
 * the work to the fragment's root view so it runs on a later UI-thread pass.
 */
package com.path.base.fragments;

import android.view.View;

import com.path.base.views.listeners.ScreenChangedListener;

class ScreenChangeHandler implements ScreenChangedListener {
    ScreenChangeHandler(BasePlaceSearchMapFragment fragment) {
        this.fragment = fragment;
    }

    final BasePlaceSearchMapFragment fragment;

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showMap();
        }
    };

    private void showMap() {
        fragment.animateMapContainer(false);
    }

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideMap();
        }
    };

    private void hideMap() {
        fragment.animateMapContainer(true);
    }


	@Override
	public void onScreenChanged(boolean appearing, boolean topScreen, int movementDirection) {
        View root = fragment.getView();
        if(root == null) {
            return;
        }
        // Only an appearing screen moving in direction 1 shows the map; a disappearing screen or
        // any other direction hides it.
        if(appearing && movementDirection == 1) {
            root.post(showRunnable);
        } else {
            root.post(hideRunnable);
        }
	}
}
