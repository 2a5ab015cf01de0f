/*
 * Collects labels with matching actions and turns them into an AlertDialog list, with an optional
 * cancel button and dismiss listener. addItem fills two parallel lists together, so the row
 * position the dialog reports on a tap indexes straight into actions. The setters return this for
 * chaining and must be called before create, which reads the collected state into the builder.
 */
package com.path.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.path.common.util.guava.Lists;

import java.util.List;

public class ListDialog {
    /**
     * Default negative-button behaviour: cancel, which fires the dialog's cancel listener as well
     * as dismissing it.
     */
    private final static DialogInterface.OnClickListener CANCEL_LISTENER = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();
        }
    };
    protected final Activity activity;
    private final AlertDialog.Builder builder;
    private DialogInterface.OnDismissListener dismissListener;
    private String negativeLabel;
    private DialogInterface.OnClickListener negativeListener;
    private final List<CharSequence> labels;
    /**
     * Package-visible and kept index-aligned with labels.
     */
    final List<Runnable> actions;

    public ListDialog(Activity activity) {
        this.activity = activity;
        builder = new AlertDialog.Builder(this.activity);
        labels = Lists.newArrayList();
        actions = Lists.newArrayList();
    }

    public ListDialog setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public ListDialog addItem(String label, Runnable action) {
        labels.add(label);
        actions.add(action);
        return this;
    }

    public ListDialog setCancelButton(String label) {
        // Uses CANCEL_LISTENER, so tapping the button cancels the dialog.
        return setCancelButton(label, CANCEL_LISTENER);
    }

    public ListDialog setCancelButton(String label, DialogInterface.OnClickListener listener) {
        negativeLabel = label;
        negativeListener = listener;
        return this;
    }

    public ListDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public AlertDialog create() {
        // which is the tapped row. For example, tapping the second item added gives which 1 and
        // runs actions.get(1).
        builder.setItems(labels.toArray(new CharSequence[labels.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                actions.get(which).run();
            }
        });
        // Without a label, no negative button is added.
        if (negativeLabel != null) {
            builder.setNegativeButton(negativeLabel, negativeListener);
        }
        AlertDialog dialog = builder.create();
        if (null != dismissListener) {
            dialog.setOnDismissListener(dismissListener);
        }
        return dialog;
    }

    public void show() {
        SafeDialog.showSafely(create());
    }

    public int getCount() {
        return labels.size();
    }

    /**
     * Returns null when no item has been added.
     */
    public Runnable getFirstAction() {
        return getCount() > 0 ? actions.get(0) : null;
    }
}
