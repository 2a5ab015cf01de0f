/*
 * Builds a multi-choice dialog for picking networks to promote to. Checked entries are tracked in
 * selectedNetworks and reported to a listener from the positive button, while the negative button
 * signals cancel. Display labels are turned into enum constants by trimming and upper-casing them,
 * so each label must match a PromotePathNetworks name once normalized. setItems and
 * setNetworksListener must be called before createDialog and before any button is clicked, since
 * both are read there.
 */
package com.path.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.path.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PromotePathDialog {

    public enum PromotePathNetworks {

        TWITTER(0), INSTAGRAM(1);

        private final int index;

        /**
         * Returns null for an index with no constant, such as 2 or null.
         */
        public static PromotePathNetworks fromIndex(Integer index) {
            return reverseMapping.get(index);
        }

        private PromotePathNetworks(int index) {
            this.index = index;
        }

        public int getIndex() {
            return this.index;
        }

        /**
         * Filled once by the static block below from each constant's index; for example, 1 maps to
         * INSTAGRAM.
         */
        private static final Map<Integer, PromotePathNetworks> reverseMapping = new HashMap<Integer, PromotePathNetworks>();
        static {
            PromotePathNetworks[] types = PromotePathNetworks.values();
            for(PromotePathNetworks type: types)
                reverseMapping.put(type.getIndex(), type);
        }
    }

    public interface SelectedPromotionNetworks {
        public abstract void onCancelled();
        public abstract void onNetworksSelected(ArrayList<PromotePathNetworks> selectedNetworks);
    }

    /**
     * Held weakly, so this object does not keep the context alive.
     */
    private final WeakReference<Context> contextRef;
    SelectedPromotionNetworks networksListener;
    ArrayList<PromotePathNetworks> selectedNetworks;
    CharSequence[] items;

    public void setNetworksListener(SelectedPromotionNetworks networksListener) {
        this.networksListener = networksListener;
    }

    public PromotePathDialog(Context context) {
        super();
        contextRef = new WeakReference<Context>(context);
        selectedNetworks = new ArrayList<PromotePathNetworks>();
    }

    public CharSequence[] getItems() {
        return items;
    }

    public void setItems(CharSequence[] items) {
        this.items = items;
    }

    /**
     * With areNetworksSelected true, every item starts checked and selectedNetworks holds all of
     * them. With false, nothing is checked and the list starts empty, since setMultiChoiceItems
     * accepts a null checked array.
     */
    public Dialog createDialog(boolean areNetworksSelected) {
        AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get());
        // Cleared so selections from an earlier dialog do not carry into this one.
        selectedNetworks.clear();
        boolean[] selectedItems = null;
        if(areNetworksSelected) {
            selectedItems = new boolean[items.length];
            Arrays.fill(selectedItems, true);

            for(CharSequence item: items) {
                // For example, the label " Twitter " normalizes to "TWITTER" and yields TWITTER. A
                // label that matches no constant makes valueOf throw IllegalArgumentException.
                selectedNetworks.add(PromotePathNetworks.valueOf(normalizeNetworkName(item)));
            }

        }
        builder.setTitle(R.string.Which_Networks)
               .setMultiChoiceItems(items, selectedItems,
                          new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                       public void onClick(DialogInterface dialog, int which,
                           boolean isChecked) {
                               if (isChecked) {
                                   // Adds or removes the tapped row's constant, keeping the list
                                   // in step with the checkboxes.
                                   selectedNetworks.add(PromotePathNetworks.valueOf(normalizeNetworkName(items[which])));
                               } else {
                                   selectedNetworks.remove(PromotePathNetworks.valueOf(normalizeNetworkName(items[which])));
                               }
                       }
               })
               .setPositiveButton(R.string.Tweet,
                   new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int id) {
                           // Passes the live list rather than a copy, and the next createDialog
                           // clears that same list.
                           networksListener.onNetworksSelected(selectedNetworks);
                       }
               })
               .setNegativeButton(R.string.cancel,
                       new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int id) {
                                networksListener.onCancelled();
                               dialog.dismiss();
                           }
               });
        return builder.create();
    }

    /**
     * Returns null for a null item or an empty string; whitespace-only input becomes an empty
     * string after trim. Locale.ROOT keeps upper-casing independent of the device language,
     * avoiding the Turkish dotted-I mapping.
     */
    public String normalizeNetworkName(Object item) {
        if((item != null) && (item.toString() != null) && (item.toString().length() > 0)) {
            return item.toString().trim().toUpperCase(Locale.ROOT);
        } else {
            return null;
        }
    }
}
