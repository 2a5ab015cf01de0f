/*
 * Token field that turns each picked contact into a people bubble whose icon depends on the
 * contact's source. The base class builds the token view and this override only sets its contact
 * type, which in turn picks the bubble's drawable.
 */
package com.path.base.views.bubbleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.path.base.activities.PickerEntry;

public class PeopleBubbleEditText extends TokenizedEditText {

    public PeopleBubbleEditText(Context context) {
        super(context);
    }
    
    public PeopleBubbleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeopleBubbleEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public TextView createTokenView(Object record, String text) {
        // The cast requires the view built by the superclass to be a PeopleBubbleView.
        PeopleBubbleView textView = (PeopleBubbleView) super.createTokenView(record, text);
        // Records handed to this field must be PickerEntry instances, or the cast throws.
        PickerEntry contactInfo = (PickerEntry) record;
        // A contact with a Facebook id gets the Facebook icon; any other contact gets OTHER, which
        // shows no icon. This method never picks PHONE or EMAIL.
        if (contactInfo.getFacebookId() != null) {
            textView.setContactType(PeopleBubbleView.ContactType.FACEBOOK);
        } else {
            textView.setContactType(PeopleBubbleView.ContactType.OTHER);
        }
        return textView;
    }
}
