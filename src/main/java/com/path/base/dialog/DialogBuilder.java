/*
 * Builds a list dialog from either plain labels or icon-bearing ActionItems, each paired with a
 * Runnable. Entries are collected through chained setters; create assembles the AlertDialog,
 * wiring a click at position i to the i-th action, then attaches the negative button and cancel or
 * dismiss listeners and remembers the dialog. show calls create and displays the result only if
 * the activity can host it.
 */
package com.path.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.path.R;
import com.path.common.util.guava.Lists;
import com.path.model.ActionItem;

import java.util.List;

public class DialogBuilder {

    /**
     * Shared by every builder; the negative button just cancels the dialog.
     */
    private static final DialogInterface.OnClickListener CANCEL_LISTENER = (dialog, which) -> cancelDialog(dialog, which);
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private final AlertDialog.Builder builder;
    protected final Activity activity;
    private final List<ActionItem> items;
    private final List<CharSequence> labels;
    /**
     * Filled by both addItem and addLabelItem, in call order; click positions index into it.
     */
    private final List<Runnable> actions;

    private String negativeButtonText;
    private DialogInterface.OnClickListener negativeButtonListener;

    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;

    private AlertDialog dialog;

    public DialogBuilder(Activity activity){
        this.activity = activity;
        this.builder = new AlertDialog.Builder(this.activity);
        this.items = Lists.newArrayList();
        this.labels = Lists.newArrayList();
        this.actions = Lists.newArrayList();
    }

    public DialogBuilder setTitle(CharSequence title){
        builder.setTitle(title);
        return this;
    }

    public DialogBuilder addItem(ActionItem item, Runnable action){
        items.add(item);
        actions.add(action);
        return this;
    }

    public DialogBuilder addLabelItem(String label, Runnable action) {
        labels.add(label);
        actions.add(action);

        return this;
    }

    public DialogBuilder setNegativeButton(String negativeText) {
        return setNegativeAction(negativeText, CANCEL_LISTENER);
    }

    public DialogBuilder setNegativeAction(String negativeText, DialogInterface.OnClickListener listener) {
        negativeButtonText = negativeText;
        negativeButtonListener = listener;

        return this;
    }

    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;

        return this;
    }

    public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;

        return this;
    }

    public AlertDialog create() {
        if (labels.size() > 0) {
            // Labels win over ActionItems when both were added; with labels "A" and "B", tapping
            // "B" runs actions.get(1).
            builder.setItems(labels.toArray(new CharSequence[labels.size()]), (d, i) -> runLabelAction(d, i));
        } else if (items.size() > 0) {
            // The adapter draws each ActionItem with its icon.
            builder.setAdapter(new DialogItemAdapter(this, builder.getContext(), items), (d, i) -> runItemAction(d, i));
        }
        if (negativeButtonText != null) {
            // The listener is CANCEL_LISTENER unless setNegativeAction supplied another.
            builder.setNegativeButton(negativeButtonText, negativeButtonListener);
        }

        AlertDialog newDialog = builder.create();
        if (dismissListener != null) {
            newDialog.setOnDismissListener(dismissListener);
        }
        if (cancelListener != null) {
            newDialog.setOnCancelListener(cancelListener);
        }
        // Keeps the most recent dialog so getDialog can return it after show.
        dialog = newDialog;

        return newDialog;
    }

    private void runLabelAction(DialogInterface d, int i) {
        actions.get(i).run();
    }

    private void runItemAction(DialogInterface d, int i) {
        actions.get(i).run();
    }

    public void show(){
        // Builds a fresh dialog on every call and skips showing when the activity is no longer
        // active.
        DialogHelper.showSafely(create());
    }

    public int getItemCount() {
        return items.size();
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public Runnable getFirstAction() {
        // Null when no ActionItems were added, even if label actions exist.
        return getItemCount() > 0 && actions.size() > 0 ? actions.get(0) : null;
    }

    public boolean hasCityIcon() {
        // True only when the first ActionItem uses the city icon; false when there are none.
        return getItemCount() > 0 ? items.get(0).resId == R.drawable.act_ico_city : false;
    }
}
