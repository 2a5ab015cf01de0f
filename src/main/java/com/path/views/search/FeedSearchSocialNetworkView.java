/*
 * Binds one social-network option row in the feed search screen: its icon, label and hint come
 * from the enum constant, and its checkbox starts checked when that network's app is installed on
 * the device. An info button shows a dialog built from the constant's title and message. Callers
 * read the chosen network and the checkbox state through the two getters.
 */
package com.path.views.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.dialogs.SafeDialog;

public class FeedSearchSocialNetworkView {
    private final FeedSearchSocialNetworkView.SocialNetwork socialNetwork;

    private View rootView;
    private CheckBox checkBox;
    private View infoButton;
    /**
     * Assigned later in the constructor than the click listener that shows it; the listener reads
     * the field only on click, so it is set by then.
     */
    AlertDialog infoDialog;

    public FeedSearchSocialNetworkView(Context context, View rootView,
                                       FeedSearchSocialNetworkView.SocialNetwork socialNetwork) {
        this.rootView = rootView;
        this.socialNetwork = socialNetwork;

        ((ImageView)rootView.findViewById(R.id.icon)).setImageResource(this.socialNetwork.iconId);
        ((TextView)rootView.findViewById(R.id.textView)).setText(this.socialNetwork.textId);
        ((TextView)rootView.findViewById(R.id.textHint)).setText(this.socialNetwork.textHintId);

        checkBox = (CheckBox)rootView.findViewById(R.id.networkCheckbox);
        // The default check state is decided once here; later installs or removals do not update
        // it.
        checkBox.setChecked(isAppInstalled(context));

        infoButton = rootView.findViewById(R.id.infoHint);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeDialog.show(infoDialog);
            }
        });

        // The positive button has no listener, so pressing it just dismisses the dialog.
        infoDialog = new AlertDialog.Builder(context)
            .setTitle(this.socialNetwork.infoTitleId)
            .setMessage(this.socialNetwork.infoMessageId)
            .setPositiveButton(2131689694, null)
            .create();

        // The row is made visible only after every child view and the dialog are set up.
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the network to its app's package name and asks the package manager for it; a
     * NameNotFoundException means the app is not installed, and the method returns false.
     */
    private boolean isAppInstalled(Context context) {
        boolean isAppInstalled = false;
        PackageManager pm = context.getPackageManager();
        String packageName = null;
        switch (socialNetwork) {
            case FACEBOOK:
                packageName = "com.facebook.katana";
                break;
            case INSTAGRAM:
                packageName = "com.instagram.android";
                break;
            case FOURSQUARE:
                packageName = "com.joelapenna.foursquared";
                break;
            default:
                // A network with no package mapped here is treated as not installed.
                return isAppInstalled;
        }

        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isAppInstalled;
    }

    public SocialNetwork getSocialNetwork() {
        return socialNetwork;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * Each constant carries resource ids for the row's icon, label, hint and info dialog, plus the
     * field name used for it in API requests.
     */
    public static enum SocialNetwork {
        FACEBOOK(2130838287, 2131690097, 2131689796,
                2131690099,
                2131690098, "facebook"),
        INSTAGRAM(2130838289, 2131690105, 2131689802,
                2131690107,
                2131690106, "instagram"),
        FOURSQUARE(2130838288, 2131690101, 2131689797,
                2131690103,
                2131690102, "foursquare");

        final int iconId;
        final int textId;
        final int textHintId;
        final int infoTitleId;
        final int infoMessageId;
        public final String apiFieldName;

        SocialNetwork(int iconId, int textId, int textHintId, int infoTitleId, int infoMessageId, String apiFieldName) {
            this.iconId = iconId;
            this.textId = textId;
            this.textHintId = textHintId;
            this.infoTitleId = infoTitleId;
            this.infoMessageId = infoMessageId;
            this.apiFieldName = apiFieldName;
        }
    }
}
