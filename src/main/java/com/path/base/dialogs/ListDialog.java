/*
 * Builds an AlertDialog that lists titled items and runs each item's Runnable when it is tapped,
 * through chained setters that return the same instance. Titles and actions live in two parallel
 * lists that addItem always grows together, so a tapped position indexes both. create turns the
 * collected state into a dialog with an optional negative button and optional cancel and dismiss
 * listeners. show hands that dialog to SafeDialog.show, which displays it only when the activity's
 * helper reports it active.
 */
package com.path.base.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.path.common.util.guava.Lists;

import java.util.List;

public class ListDialog {

    private final List<CharSequence> itemTitles;
    /**
     * Holds the same positions as itemTitles; the click handler built in create reads it.
     */
    final List<Runnable> itemActions;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    private final AlertDialog.Builder builder;
    public final Activity activity;
    private String negativeButtonText;
    private DialogInterface.OnClickListener negativeButtonListener;
    /**
     * A single static instance shared by every ListDialog. Dialog.cancel also fires the dialog's
     * OnCancelListener before dismissing, so withCancelButton reaches the listener set through
     * setOnCancelListener.
     */
    private static final DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    public ListDialog(Activity activity) {
        this.activity = activity;
        builder = new AlertDialog.Builder(this.activity);
        itemTitles = Lists.newArrayList();
        itemActions = Lists.newArrayList();
    }

    public ListDialog setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public ListDialog addItem(String title, Runnable action) {
        itemTitles.add(title);
        itemActions.add(action);
        return this;
    }

    public ListDialog withCancelButton(String title) {
        return setNegativeButton(title, cancelClickListener);
    }

    public ListDialog setNegativeButton(String title, DialogInterface.OnClickListener listener) {
        this.negativeButtonText = title;
        this.negativeButtonListener = listener;
        return this;
    }

    public ListDialog setOnCancelListener(DialogInterface.OnCancelListener exitListener) {
        cancelListener = exitListener;
        return this;
    }

    public ListDialog setOnDismissListener(DialogInterface.OnDismissListener exitListener) {
        dismissListener = exitListener;
        return this;
    }

    public AlertDialog create() {
        // Copies the current titles into an array on each call, so items added after create do not
        // appear in a dialog that was already built.
        builder.setItems(itemTitles.toArray(new CharSequence[itemTitles.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's position: tapping the third title gives 2 and runs
                // itemActions.get(2).
                itemActions.get(which).run();
            }
        });
        // Without button text no negative button is added, even if a listener was set.
        if(negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText, negativeButtonListener);
        }

        AlertDialog dialog = builder.create();
        // Listeners go on the built dialog rather than the builder, and only when they were
        // supplied.
        if(dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        if(cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        return dialog;
    }

    public void show() {
        SafeDialog.show(create());
    }

    public int getCount() {
        return itemTitles.size();
    }

    public Runnable getFirstItemAction() {
        // Returns null for an empty list instead of throwing.
        return getCount() > 0 ? itemActions.get(0) : null;
    }
}
