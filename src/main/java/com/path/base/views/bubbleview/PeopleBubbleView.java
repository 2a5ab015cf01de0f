/*
 * Contact bubble that shows a left icon for its contact type, or a delete icon while selected.
 * Both setContactType and setSelected go through setDrawable, so the icon always follows the
 * latest type and selection state.
 */
package com.path.base.views.bubbleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.path.R;

public class PeopleBubbleView extends TextView {
    public enum ContactType {
        PHONE, EMAIL, FACEBOOK, OTHER
    }
    /**
     * OTHER by default, so a new bubble has no left icon until a type is set.
     */
    private ContactType contactType = ContactType.OTHER;

    public PeopleBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContactType(ContactType contactType) {
        this.contactType = contactType;
        // Redraws with the current selection state, so changing the type updates the icon at once
        // without changing selection.
        setDrawable(isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        // The drawable is set before super.setSelected, so the new state is passed in as an
        // argument; isSelected() would still return the old one here.
        setDrawable(selected);
        super.setSelected(selected);
    }

    private void setDrawable(boolean selected) {
        if (selected) {
            // While selected, the delete icon replaces the type icon whatever the type is.
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.people_picker_atom_delete, 0, 0, 0);
        } else {
            switch (contactType) {
                case PHONE:
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.people_picker_atom_phone, 0, 0, 0);
                    break;
                case EMAIL:
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.people_picker_atom_email, 0, 0, 0);
                    break;
                case FACEBOOK:
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.people_picker_atom_facebook, 0, 0, 0);
                    break;
                default:
                    // OTHER clears all four compound drawables instead of using an icon.
                    setCompoundDrawables(null, null, null, null);
                    break;
            }
        }
        // A layout pass is requested because adding or removing the icon changes the bubble's
        // width.
        requestLayout();
    }
}
