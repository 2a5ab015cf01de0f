/*
 * Builds the list of share and invite tools and opens the matching screen when a row is clicked.
 * The constructor uses the friend-finder feature flags from settings, and whether a camera is
 * supported, to decide which entries to add. It always adds a contacts entry first and two popover
 * entries last, with optional entries for each enabled service and for QR in between. getView
 * binds each row and attaches a ToolAdapterClickListener, which calls back into launchActivity.
 * launchByCode handles one request code by opening the contacts screen.
 */
package com.path.activities.share;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.activities.PromotePathPopover;
import com.path.base.App;
import com.path.base.activities.PathFilteringArrayAdapter;
import com.path.base.activities.PopoverActivity;
import com.path.base.util.CameraController;
import com.path.common.util.ViewTags;
import com.path.controllers.KirbyContactAccessController;
import com.path.controllers.SettingsController;
import com.path.server.path.model2.Features;
import com.path.server.path.response2.SettingsResponse;
import android.widget.ImageView;
import android.widget.TextView;
import com.path.base.views.BottomDrawableLinearLayout;

public class ToolAdapter extends PathFilteringArrayAdapter<ToolAdapter.ToolAdapterItem> {
    /**
     * Used both to inflate rows and as the context that starts tool screens;
     * ToolAdapterClickListener reads it directly.
     */
    final Activity activity;

    public ToolAdapter(Activity activity) {
        // The comparator treats all items as equal, so it adds no ordering of its own to the items
        // added below.
        super(new ToolAdapterItemComparator());
        this.activity = activity;
        // The flags are read once here, so the set of optional entries stays fixed for this
        // adapter's lifetime.
        Features.NetworkSettings friendFinder = ((SettingsResponse.Settings) SettingsController.getInstance().getSettings(false)).getFeatures().getFriendFinder();
        super.add(new ToolAdapter.ToolAdapterItem(2131296745, 2131296744, 2130838072, ShareByContactsActivity.class));
        if(friendFinder.isFacebookEnabled())
            super.add(new ToolAdapter.ToolAdapterItem(2131296747, 2131296746, 2130838073, ShareByFacebookActivity.class));
        if(friendFinder.isGmailEnabled())
            super.add(new ToolAdapter.ToolAdapterItem(2131296749, 2131296748, 2130838075, ShareByGmailActivity.class));
        if(friendFinder.isTwitterEnabled())
            super.add(new ToolAdapter.ToolAdapterItem(2131296760, 2131296759, 2130838081, ShareByTwitterActivity.class));
        // cameraController is a field initializer; those run after the super call but before the
        // rest of this body, so it is already set here.
        if(cameraController.isCameraSupported())
            super.add(new ToolAdapter.ToolAdapterItem(2131296755, 2131296754, 2130838079, ShareByQRCodePopover.class));

        super.add(new ToolAdapter.ToolAdapterItem(2131296751, 2131296750, 2130838077, SkinnyInvitePopover.class));
        super.add(new ToolAdapter.ToolAdapterItem(2131296753, 2131296752, 2130838078, PromotePathPopover.class));
    }

    private CameraController cameraController = App.get(CameraController.class);
    /**
     * Package-private so the click listener can check and request contacts access through it.
     */
    KirbyContactAccessController contactAccessController = App.get(KirbyContactAccessController.class);

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ToolAdapter.ViewHolder holder;
        // A null view means there is no recycled row. A new row is inflated without being attached
        // to the parent, and its holder is stored as a tag so later reuse skips the findViewById
        // lookups.
        if(view == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(2130968680, parent, false);
            holder = new ToolAdapter.ViewHolder(view);
            ViewTags.setTag(view, holder);
        } else {
            holder = (ToolAdapter.ViewHolder) ViewTags.getTag(view);
        }

        ToolAdapter.ToolAdapterItem item = this.getItem(position);
        bindViewHolder(holder, item.titleResId, item.descriptionResId, item.iconResId, item.targetActivity);
        return view;
    }

    private void bindViewHolder(ToolAdapter.ViewHolder holder, final int titleResId, final int descriptionResId, final int iconResId, final Class<? extends Activity> targetActivity) {
        holder.titleView.setText(titleResId);
        holder.subtitleView.setText(descriptionResId);
        holder.iconView.setImageResource(iconResId);
        // A new listener is set on every bind because a recycled row may have shown a different
        // tool.
        holder.rootLayout.setOnClickListener(new ToolAdapterClickListener(this, targetActivity));
    }

    /**
     * Opens the contacts screen and returns true only for the rationale dialog id that the click
     * listener passes to requestAccess; any other code starts nothing and returns false.
     */
    static boolean launchByCode(Activity activity, int contactsAccessRequestCode) {
        switch (contactsAccessRequestCode) {
            case R.id.contacts_access_share_rationale_dialog:
                launchActivity(activity, ShareByContactsActivity.class);
                return true;
            default:
                return false;
        }
    }

    static void launchActivity(Activity activity, Class<? extends Activity> targetClass) {
        Intent intent = new Intent(activity, targetClass);
        activity.startActivityForResult(intent, 1);
        // Passing 0 for both animations turns off the default window transition, so popover
        // screens appear without it.
        if(PopoverActivity.class.isAssignableFrom(targetClass)) {
            activity.overridePendingTransition(0, 0);
        }
    }

public static class ToolAdapterItem {
    final int titleResId, descriptionResId, iconResId;
    final Class<? extends Activity> targetActivity;

    public ToolAdapterItem(int titleResId, int descriptionResId, int iconResId, Class<? extends Activity> targetActivity) {
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
        this.iconResId = iconResId;
        this.targetActivity = targetActivity;
    }

    @Override
    public String toString() {
     return "";
    }
}

/**
 * The inflated root must itself be a BottomDrawableLinearLayout, or the cast below fails.
 */
static class ViewHolder {
    BottomDrawableLinearLayout rootLayout;
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;

    ViewHolder(View view) {
        this.rootLayout = (BottomDrawableLinearLayout) view;
        this.titleView = (TextView) rootLayout.findViewById(R.id.shared_list_title);
        this.subtitleView = (TextView) rootLayout.findViewById(R.id.shared_list_subtitle);
        this.iconView = (ImageView) rootLayout.findViewById(R.id.shared_list_icon);
    }
}
}
