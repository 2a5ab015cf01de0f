package com.path.camera;

class FilterManagerHolder {

    /**
     * The single FilterManager, created when this class is first initialized.
     */
    static final FilterManager instance = new FilterManager();

}
