/*
 * Shows a list of items as a dialog dropdown, pinned to the top right of the screen and lowered by
 * a caller-supplied vertical offset. toggle either removes the menu shown under the tag "dropdown"
 * or creates a new one through newInstance. newInstance also links the adapter back to the menu,
 * so a subtitle tap can close it. A row tap runs that item's action and then closes the menu. The
 * Menu key and touches outside the list also close it. onDestroyView breaks the adapter–menu link
 * again. Each row shows a title, an optional subtitle badge, and an icon taken from either a
 * resource or a URL.
 */
package com.path.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.path.R;
import com.path.base.graphics.CircularPhotoProcessor;
import com.path.base.util.BaseViewUtils;
import com.path.common.util.ViewTags;

public class DropdownMenu extends DialogFragment {
    /**
     * Set only by newInstance and not saved in the arguments bundle, so a recreated instance
     * starts with null here; onDestroyView clears it.
     */
    private DropdownAdapter adapter;
    ListView listView;
    /**
     * Target value for WindowManager.LayoutParams.y, in pixels; onCreateView subtracts the
     * layout's top padding before applying it.
     */
    private int yOffset;

    /**
     * One menu row. Which constructor is used decides whether the icon comes from a drawable
     * resource or from a URL.
     */
    public static class DropdownItem {
        private String title;
        /**
         * Boxed so that the URL constructors leave it null; getView treats null as "load iconUrl
         * instead".
         */
        private Integer iconResId;
        private String iconUrl;
        private Runnable action;

        private String subtitle;
        /**
         * Runs when the subtitle badge is tapped; when it is null, getView removes any click
         * listener from the badge.
         */
        private Runnable subtitleAction;

        private boolean highlighted;

        public DropdownItem(String title, int iconResId, Runnable action) {
            this.title = title;
            this.iconResId = iconResId;
            this.action = action;
        }

        public DropdownItem(String title, String iconUrl, Runnable action) {
            this.title = title;
            this.iconUrl = iconUrl;
            this.action = action;
        }

        /**
         * Chains to the three-argument constructor, so the resource icon and main action are set
         * the same way as for a row without a subtitle.
         */
        public DropdownItem(String title, int iconResId, String subtitle, Runnable action, Runnable subtitleAction) {
            this(title, iconResId, action);
            this.subtitle = subtitle;
            this.subtitleAction = subtitleAction;
        }

        public DropdownItem(String title, String iconUrl, String subtitle, Runnable action, Runnable subtitleAction) {
            this(title, iconUrl, action);
            this.subtitle = subtitle;
            this.subtitleAction = subtitleAction;
        }

        /**
         * Returns this so it can be chained after a constructor; it only changes the subtitle
         * background, and only when a subtitle is present.
         */
        public DropdownItem highlight() {
            this.highlighted = true;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Integer getIconResId() {
            return iconResId;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public Runnable getAction() {
            return action;
        }

        public Runnable getSubtitleAction() {
            return subtitleAction;
        }

        public boolean isHighlighted() {
            return highlighted;
        }
    }

    public static DropdownMenu newInstance(DropdownAdapter adapter, int yOffset) {
        DropdownMenu dm = new DropdownMenu();
        dm.adapter = adapter;
        dm.yOffset = yOffset;
        // Links the adapter back to this menu so subtitle taps in getView can dismiss it;
        // onDestroyView undoes the link.
        adapter.setMenu(dm);
        return dm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A menu the system restores (e.g. after a rotation) has no adapter to show, so it closes.
        if (adapter == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dropdown_menu, container, false);
        listView = (ListView) v.findViewById(2131624165);
        Window window = getDialog().getWindow();
        // Must run before the dialog content is set; DialogFragment sets that content only after
        // onCreateView returns, so calling it here is in time.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Example: yOffset 200 with a 16 px top padding gives y = 184, so the visible content
        // starts at 200 instead of being pushed down by the padding.
        params.y = yOffset - v.getPaddingTop();
        getDialog().getWindow().setAttributes(params);
        getDialog().setCanceledOnTouchOutside(true);

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Set while the dialog is being built, so the custom enter and exit animations apply from
        // the first show.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DropdownMenuAnimation;
        return dialog;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((DropdownItem)listView.getAdapter().getItem(position)).getAction().run();
                dismiss();
            }
        });
        listView.setAdapter(adapter);
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release, so a single Menu press closes the menu once and
                // consumes the event.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // Dismisses the menu on touches outside the list's bounds
        root.setOnTouchListener(new View.OnTouchListener() {
            // Reused on every touch to avoid allocating a new array per event.
            private final int[] screenLocation = new int[2];
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listView.getLocationOnScreen(screenLocation);
                float x = event.getRawX();
                float y = event.getRawY();
                // Compares raw screen coordinates with the list's on-screen rectangle, edges
                // counted as inside. Example: list at (0, 300), size 720×400; a touch at y = 750
                // dismisses, while y = 500 returns false and reaches the list.
                if (x < screenLocation[0]
                        || x > screenLocation[0] + listView.getWidth()
                        || y < screenLocation[1]
                        || y > screenLocation[1] + listView.getHeight()) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    // Removes an already shown menu, otherwise shows a new one
    public static void toggle(int yOffset, Activity activity, DropdownMenu.DropdownAdapter adapter) {
        FragmentManager manager = activity.getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Found by the same tag that show uses below, so a second toggle call while the menu is up
        // removes it.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("dropdown");
        if (fragment != null) {
            // Uses a new transaction, so the ft begun above is committed only in the show branch.
            // Allowing state loss means removal does not throw after the activity has saved its
            // state.
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        } else {
            // Puts the show on the back stack, so Back pops the menu like any other fragment
            // transaction.
            ft.addToBackStack(null);
            newInstance(adapter, yOffset).show(ft, "dropdown");
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the reference to the destroyed view hierarchy; the listeners set in onViewCreated
        // use this field.
        listView = null;
        // After this, a subtitle tap on a leftover row finds menu null and skips dismiss. A
        // restored menu has no adapter.
        if (adapter != null) {
            adapter.setMenu(null);
        }
        adapter = null;
        super.onDestroyView();
    }

    /**
     * Passes -1 as the row resource because getView inflates dropdown_menu_cell itself and never
     * uses the ArrayAdapter default layout.
     */
    public static class DropdownAdapter extends ArrayAdapter<DropdownItem> {
        private final LayoutInflater inflater;
        private CircularPhotoProcessor photoProcessor;
        /**
         * Set by newInstance and cleared in onDestroyView; read only by subtitle click handlers.
         */
        DropdownMenu menu;

        public DropdownAdapter(Context context) {
            super(context, -1);
            inflater = LayoutInflater.from(context);
            // Converts 27 dp to pixels and uses the same value for width and height, so URL icons
            // load as equal-sided circles.
            int size = BaseViewUtils.dipToPx(context, 27.0F);
            photoProcessor = new CircularPhotoProcessor(false, size, size, "Dropdown");
        }

        public void setMenu(DropdownMenu menu) {
            this.menu = menu;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            DropdownAdapter.ViewHolder holder;
            // Standard view recycling: a new cell is given a ViewHolder stored under ViewTags, and
            // a recycled cell reuses its holder.
            if (view == null) {
                view = inflater.inflate(R.layout.dropdown_menu_cell, parent, false);
                holder = new DropdownAdapter.ViewHolder(view);
                ViewTags.setTag(view, holder);
            } else {
                holder = (DropdownAdapter.ViewHolder) ViewTags.getTag(view);
            }
            final DropdownItem item = getItem(position);
            holder.title.setText(item.getTitle());
            if (item.getSubtitle() == null) {
                holder.subtitle.setVisibility(View.GONE);
            } else {
                if (item.isHighlighted()) {
                    holder.subtitle.setBackgroundResource(R.drawable.dropdown_menu_choice_unreadnumber);
                } else {
                    holder.subtitle.setBackgroundResource(R.drawable.dropdown_menu_number);
                }
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(item.getSubtitle());
                if (item.getSubtitleAction() != null) {
                    // Rebound on every getView because rows are recycled; the handler captures
                    // this position's item.
                    holder.subtitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            item.getSubtitleAction().run();
                            if (menu != null) {
                                menu.dismiss();
                            }
                        }
                    });
                } else {
                    // Clears the listener so a recycled badge does not keep running the previous
                    // item's subtitle action.
                    holder.subtitle.setOnClickListener(null);
                }
            }
            if (item.getIconResId() == null) {
                photoProcessor.setDrawableOnImageView(holder.icon, item.getIconUrl(), R.drawable.user_thumb_default);
            } else {
                // Cancels any URL load started earlier for this recycled ImageView, so it cannot
                // later replace the resource icon.
                photoProcessor.cancelLoad(holder.icon);
                holder.icon.setImageResource(item.getIconResId());
            }

            return view;
        }

        static class ViewHolder {
            final ImageView icon;
            final TextView title;
            final TextView subtitle;

            ViewHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.icon);
                title = (TextView) view.findViewById(R.id.title);
                subtitle = (TextView) view.findViewById(R.id.subtitle);
            }
        }
    }
}
