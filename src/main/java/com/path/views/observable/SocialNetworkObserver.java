/*
 * Shows one social network as a settings row with a connect button and a check icon, and tracks
 * whether that network is marked for import. The marked state comes from the subclass through
 * getSelection, read by getValue, and changes go through setValue, which calls markConnected or
 * disconnect. notifyDataSetChanged re-reads the selection and swaps the button and check icon in
 * onValueChanged. Those widgets exist only after createView, so refreshes before it do nothing.
 * Pressing connect may first show a confirm dialog; connect then marks the network at once when
 * isAvailable, or calls startConnect.
 */
package com.path.views.observable;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.dialogs.SafeDialog;
import com.path.base.views.observable.ActivityResultListener;
import com.path.base.views.observable.ValueObserver;

import java.io.Serializable;

public abstract class SocialNetworkObserver extends ValueObserver<SocialNetworkObserver.SocialNetwork> implements ActivityResultListener {

    /**
     * Each constant bundles the resource ids for its icon, label, undo message and info title and
     * message, plus the name returned by getNetworkName.
     */
    public enum SocialNetwork implements Serializable {
        FACEBOOK(R.drawable.network_icon_facebook, R.string.nux_import_network_facebook,
                R.string.nux_import_network_facebook_undo, R.string.nux_import_network_facebook_info_title,
                R.string.nux_import_network_facebook_info_message, "facebook"),
        FOURSQUARE(R.drawable.network_icon_foursquare, R.string.nux_import_network_swarm,
            R.string.nux_import_network_foursquare_undo, R.string.nux_import_network_foursquare_info_title,
            R.string.nux_import_network_foursquare_info_message, "swarm"),
        TUMBLR(R.drawable.network_icon_tumblr, R.string.settings_sharing_tumblr,
                R.string.nux_import_network_foursquare_undo, R.string.nux_import_network_foursquare_info_title,
                R.string.nux_import_network_foursquare_info_message, "tumblr"),
        TWITTER(R.drawable.network_icon_twitter, R.string.settings_sharing_twitter,
                R.string.nux_import_network_foursquare_undo, R.string.nux_import_network_foursquare_info_title,
                R.string.nux_import_network_foursquare_info_message, "twitter"),
        GMAIL(R.drawable.network_icon_gmail, R.string.settings_sharing_gmail,
                R.string.settings_sharing_gmail, R.string.nux_import_network_foursquare_info_title,
                R.string.nux_import_network_foursquare_info_message, "gmail"),
        WORDPRESS(R.drawable.network_icon_wordpress, R.string.settings_sharing_wordpress,
                R.string.settings_sharing_wordpress, R.string.nux_import_network_foursquare_info_title,
                R.string.nux_import_network_foursquare_info_message, "wordpress"),
        INSTAGRAM(R.drawable.network_icon_instagram, R.string.nux_import_network_instagram,
                R.string.nux_import_network_instagram_undo, R.string.nux_import_network_instagram_info_title,
                R.string.nux_import_network_instagram_info_message, "instagram");

        /**
         * createView puts iconId into network_icon and textId into network_text.
         */
        public final int iconId;
        public final int textId;
        public final int undoMessageId;
        public final int infoTitleId;
        public final int infoMessageId;
        public final String apiFieldName;

        private SocialNetwork(int iconId, int textId, int undoMessageId, int infoTitleId, int infoMessageId, String apiFieldName) {
            this.iconId = iconId;
            this.textId = textId;
            this.undoMessageId = undoMessageId;
            this.infoTitleId = infoTitleId;
            this.infoMessageId = infoMessageId;
            this.apiFieldName = apiFieldName;
        }
    }

    /**
     * The network this row stands for, fixed at construction; connect passes it to setValue to
     * mark it.
     */
    private final SocialNetwork network;
    /**
     * Null until createView runs; onValueChanged and setVisibility check it, so calls made before
     * inflation have no effect.
     */
    private View view;
    private Button connectButton;
    private ImageView checkIcon;

    public SocialNetworkObserver(SocialNetwork network) {
        this.network = network;
    }

    public SocialNetwork getNetwork() {
        return network;
    }

    public abstract Context getContext();

    public abstract int getLayoutId();

    /**
     * Whether the account is already connected with the network, so it can be imported without
     * signing in again.
     */
    public abstract boolean isAvailable();

    /**
     * Starts signing in with the network; the result comes back through onActivityResult or a
     * callback, which marks the network connected.
     */
    public abstract void startConnect();

    /**
     * The network while it is marked for import, otherwise null.
     */
    public abstract Object getSelection();

    /**
     * Called by setValue with any non-null value.
     */
    public abstract void markConnected(SocialNetwork network);

    public abstract void disconnect();

    /**
     * Asked when the connect button is pressed. A non-null text is confirmed in a dialog before
     * connecting; null connects at once.
     */
    public String getConnectPrompt() {
        return null;
    }

    public String getNetworkName() {
        // Returns the API field name, not the display label; for FOURSQUARE this is "swarm".
        return network.apiFieldName;
    }

    /**
     * True when getLayoutId holds the row's own layout; otherwise the common network row is used.
     * Either layout has the network_* views.
     */
    public boolean usesCustomLayout() {
        return false;
    }

    /**
     * The value kept for a network marked for import.
     */
    protected String getSessionValue(SocialNetwork network) {
        // Boolean.TRUE.toString() gives "true" for every network unless a subclass overrides this.
        return Boolean.TRUE.toString();
    }

    @Override
    protected SocialNetwork getValue() {
        // getSelection returns Object, so it must yield a SocialNetwork or null, or this cast
        // throws ClassCastException.
        return (SocialNetwork) getSelection();
    }

    /**
     * Null takes the network off the import, any network marks it.
     */
    @Override
    protected void setValue(SocialNetwork value) {
        if (value == null) {
            disconnect();
        } else {
            markConnected(value);
        }
    }

    @Override
    protected void onValueChanged(SocialNetwork value) {
        if (view == null) {
            return;
        }
        // A non-null value shows only the check icon; null shows only the connect button.
        boolean marked = value != null;
        connectButton.setVisibility(marked ? View.GONE : View.VISIBLE);
        checkIcon.setVisibility(marked ? View.VISIBLE : View.GONE);
    }

    public void notifyDataSetChanged() {
        onValueChanged(getValue());
    }

    public View createView(LayoutInflater inflater) {
        // Inflated with no parent, so the caller must add the returned view to a container itself.
        view = inflater.inflate(usesCustomLayout() ? getLayoutId() : R.layout.settings_network, null);
        ((ImageView) view.findViewById(R.id.network_icon)).setImageResource(network.iconId);
        ((TextView) view.findViewById(R.id.network_text)).setText(network.textId);
        connectButton = (Button) view.findViewById(R.id.network_button);
        // The same connect label is used for every network.
        connectButton.setText(R.string.facebook_connect_button);
        checkIcon = (ImageView) view.findViewById(R.id.network_check);
        checkIcon.setImageResource(R.drawable.settings_button_disconnect);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConnectPressed();
            }
        });
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null routes to disconnect; the refresh after it shows the connect button again.
                setValue(null);
                notifyDataSetChanged();
            }
        });
        // Initial refresh so a network that is already marked shows its check icon straight away.
        notifyDataSetChanged();
        return view;
    }

    final void onConnectPressed() {
        String prompt = getConnectPrompt();
        if (prompt == null) {
            connect();
        } else {
            // Cancel has no listener, so it only dismisses the dialog and nothing connects.
            SafeDialog.show(new AlertDialog.Builder(getContext())
                    .setMessage(prompt)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            connect();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create());
        }
    }

    /**
     * A network the account already holds is marked at once; otherwise the user signs in first.
     */
    final void connect() {
        if (isAvailable()) {
            // Goes to markConnected(network); the refresh then reads the new selection back.
            setValue(network);
            notifyDataSetChanged();
        } else {
            // The row is not refreshed here, so it keeps showing the connect button until
            // notifyDataSetChanged runs again.
            startConnect();
        }
    }

    public void addDivider(LayoutInflater inflater, ViewGroup container) {
        // The container is passed so the divider gets its layout params, but attachToRoot is false
        // and addView attaches it explicitly.
        container.addView(inflater.inflate(R.layout.bubble_item_flat_divider, container, false));
    }

    public void setVisibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
