/*
 * Pairs a row's root view with two TextViews the caller supplies; it looks nothing up itself.
 */
package com.path.views.moment;

import android.view.View;
import android.widget.TextView;

public class TextPairHolder extends ViewHolderBase {
    public final TextView firstText;
    public final TextView secondText;

    public TextPairHolder(View view, TextView firstText, TextView secondText) {
        super(view);
        this.firstText = firstText;
        this.secondText = secondText;
    }
}
