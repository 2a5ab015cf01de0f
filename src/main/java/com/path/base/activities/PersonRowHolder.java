/*
 * Holds the views of one person row, looked up once by id from the row's root so later binding
 * avoids repeated findViewById calls.
 */
package com.path.base.activities;

import android.view.View;
import android.widget.CheckedTextView;

import com.path.R;
import com.path.base.views.BottomDrawableLinearLayout;
import com.path.views.widget.CacheableProfilePhotoWithReaction;

public class PersonRowHolder {
    final CheckedTextView textView;
    final CacheableProfilePhotoWithReaction imageView;
    final View facebookIcon;
    final View emailIcon;
    final View phoneIcon;
    final View pathIcon;
    final BottomDrawableLinearLayout rootLayout;

    protected PersonRowHolder(View root) {
        textView = (CheckedTextView) root.findViewById(R.id.text_view);
        imageView = (CacheableProfilePhotoWithReaction) root.findViewById(R.id.image_view);
        facebookIcon = root.findViewById(R.id.icon_facebook);
        emailIcon = root.findViewById(R.id.icon_email);
        phoneIcon = root.findViewById(R.id.icon_phone);
        pathIcon = root.findViewById(R.id.icon_path);
        // The root itself must be a BottomDrawableLinearLayout or this cast throws
        // ClassCastException; child views missing from the layout are left null by findViewById.
        rootLayout = (BottomDrawableLinearLayout)root;
    }

    public CheckedTextView getTextView() {
        return textView;
    }

}
