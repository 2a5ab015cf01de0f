/*
 * Lists the ways to find or invite friends and launches the matching screen when a row is tapped.
 * The constructor reads feature settings once and adds the tools in a fixed sequence. Contacts
 * comes first, then Gmail and Twitter when their flags are on, then barcode scanning when the
 * camera controller allows the device, then mass invite and promote. Tapping the contacts tool
 * first checks contact access; while access is undecided, it requests access with an action id,
 * and onActionResult later turns that id back into a launch.
 */
package com.path.activities.share;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.activities.MassInvitePopover;
import com.path.activities.PromotePathPopover;
import com.path.base.activities.FilterableListAdapter;
import com.path.base.activities.PopoverActivity;
import com.path.base.controllers.ContactAccessController;
import com.path.base.controllers.SettingsController;
import com.path.base.util.CameraController;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.Features;

public class InviteToolsAdapter extends FilterableListAdapter<InviteTool> {
    private final Activity activity;

    public InviteToolsAdapter(Activity activity) {
        // compareTools treats every pair as equal, so the comparator ranks no tool above another.
        super((inviteTool1, inviteTool2) -> compareTools(inviteTool1, inviteTool2));
        this.activity = activity;
        // Settings are read once here, so feature changes after construction add or remove no
        // rows.
        Features.NetworkSettings friendFinder = SettingsController.getInstance().loadSettings(false).getFeatures().friendFinder;
        super.add(new InviteTool(R.string.invite_tool_contacts_title, R.string.invite_tool_contacts_message, R.drawable.network_icon_contacts, ShareByContactsActivity.class));
        if (friendFinder.isGmailEnabled()) {
            super.add(new InviteTool(R.string.invite_tool_gmail_title, R.string.invite_tool_gmail_message, R.drawable.network_icon_gmail, ShareByGmailActivity.class));
        }
        if (friendFinder.isTwitterEnabled()) {
            super.add(new InviteTool(R.string.invite_tool_twitter_title, R.string.invite_tool_twitter_message, R.drawable.network_icon_twitter, ShareByTwitterActivity.class));
        }
        if (CameraController.resetPreferences().isDeviceNotBlacklisted()) {
            super.add(new InviteTool(R.string.invite_tool_scan_barcode_title, R.string.invite_tool_scan_barcode_message, R.drawable.network_icon_scanbarcode, ShareByQRCodePopover.class));
        }
        super.add(new InviteTool(R.string.invite_tool_invite_title, R.string.invite_tool_invite_message, R.drawable.network_icon_invite, MassInvitePopover.class));
        super.add(new InviteTool(R.string.invite_tool_pmp_title, R.string.invite_tool_pmp_message, R.drawable.network_icon_promote, PromotePathPopover.class));
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        InviteToolViewHolder itemHolder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.friends_tool_dialog_item, viewGroup, false);
            itemHolder = new InviteToolViewHolder(convertView);
            ViewTags.setTag(convertView, itemHolder);
        } else {
            itemHolder = (InviteToolViewHolder) ViewTags.getTag(convertView);
        }
        InviteTool item = getItem(i);
        // The click listener is rebound on each getView call, so a recycled row opens the tool it
        // currently shows.
        bindItem(itemHolder, item.titleResId, item.messageResId, item.iconResId, item.activityClass);
        return convertView;
    }

    // -- Main logic

    private void bindItem(InviteToolViewHolder holder, int mainTextResId, int secondaryTextResId, int iconResId, final Class<? extends Activity> targetClass) {
        holder.mainText.setText(mainTextResId);
        holder.secondaryText.setText(secondaryTextResId);
        holder.iconView.setImageResource(iconResId);
        holder.container.setOnClickListener(view -> onItemClicked(targetClass, view));
    }

    private void onItemClicked(Class targetClass, View view) {
        ContactAccessController contactAccessController;
        if (targetClass != ShareByContactsActivity.class) {
            launchActivity(activity, targetClass);
            return;
        }
        // Other tools launch above, so only the contacts tool goes through this contact access
        // check.
        contactAccessController = ContactAccessController.getInstance();
        // Once access has been granted or denied, the screen opens directly. Only the undecided
        // case requests access, and the launch then waits for onActionResult.
        if (contactAccessController.isContactAccessGranted() || contactAccessController.isContactAccessDenied()) {
            launchActivity(activity, targetClass);
            return;
        }
        if (targetClass == SkinnyInvitePopover.class) {
            contactAccessController.requestAccess(activity, R.id.action_open_skinny_invite_popover);
        } else {
            contactAccessController.requestAccess(activity, R.id.action_open_share_contact_activity);
        }
    }

    /**
     * Turns an action id from the access request back into a launch. It returns true only for the
     * contacts activity id. The skinny popover id launches its screen but returns false, and any
     * other id launches nothing and returns false.
     */
    static boolean onActionResult(Activity activity, int actionId) {
        switch (actionId) {
            case R.id.action_open_share_contact_activity:
                launchActivity(activity, ShareByContactsActivity.class);
                return true;
            case R.id.action_open_skinny_invite_popover:
                launchActivity(activity, SkinnyInvitePopover.class);
                return false;
            default:
                return false;
        }
    }

    private static void launchActivity(Activity activity, Class<? extends Activity> targetClass) {
        // Request code 1 is used for every tool; popover classes also get
        // overridePendingTransition(0, 0), which turns off the opening animation.
        activity.startActivityForResult(new Intent(activity, targetClass), 1);
        if (PopoverActivity.class.isAssignableFrom(targetClass)) {
            activity.overridePendingTransition(0, 0);
        }
    }

    private static int compareTools(InviteTool inviteTool1, InviteTool inviteTool2) {
        return 0;
    }

}
