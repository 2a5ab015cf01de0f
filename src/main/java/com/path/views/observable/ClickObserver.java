/*
 * Each click on the view stores the fixed value through setValue, then notifyDataSetChanged passes
 * loadValue's result to onValueChanged. Any click listener the view already had is replaced.
 */
package com.path.views.observable;

import android.view.View;

public abstract class ClickObserver<T> extends ViewDataObserver<T> {
    final T value;
    private final View view;

    public ClickObserver(View view, T value) {
        this.view = view;
        this.value = value;
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setValue(value);
                notifyDataSetChanged();
            }
        });
    }
}
