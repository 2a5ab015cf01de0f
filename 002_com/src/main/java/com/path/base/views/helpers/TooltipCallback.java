package com.path.base.views.helpers;

public interface TooltipCallback {
    void onAction();
}
