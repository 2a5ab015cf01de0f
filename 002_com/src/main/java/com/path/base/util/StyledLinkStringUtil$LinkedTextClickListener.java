package com.path.base.util;

import android.view.View;

/**
 * Receives the href of the clicked link and the view that showed it.
 */
public interface StyledLinkStringUtil$LinkedTextClickListener {
    void onLinkClick(String url, View view);
}
