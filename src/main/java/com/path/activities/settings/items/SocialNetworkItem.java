/*
 * Row for one social network that shows a connect button when disconnected, and a check icon with
 * optional sub text when connected. Tapping either control marks a change pending, disables the
 * row and notifies true or false; the value coming back through onValueChanged calls onConnect or
 * onDisconnect. setConnected re-enables the row only once it sees a connection state different
 * from the last known one.
 */
package com.path.activities.settings.items;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.fragments.settings.bubble.SettingItem;
import com.path.base.views.observable.ActivityResultListener;
import com.path.views.observable.SocialNetworkObserver;

public abstract class SocialNetworkItem extends SettingItem implements ActivityResultListener {
    private final SocialNetworkObserver.SocialNetwork network;
    private View view;
    private TextView subText;
    private Button button;
    private ImageView checkIcon;
    /**
     * Set by a tap and cleared only in setConnected when the state flips.
     */
    private boolean connectPending = false;
    /**
     * Null until the first setValue; null counts as not connected for display.
     */
    private Boolean connected = null;

    @Override
    public void onValueChanged(Object value) {
        onStateChanged((Boolean) value);
    }

    @Override
    public void setValue(Object value) {
        setConnected((Boolean) value);
    }

    public final void setConnected(Boolean connected) {
        // A pending connect/disconnect ends once the connection state actually changes.
        if (connectPending) {
            // A flip needs both the old and new states to be non-null, so a pending change against
            // an unknown state keeps the row disabled; false then true ends it, but null then true
            // does not.
            if (this.connected != null && connected != null && this.connected != connected) {
                setEnabled(true);
                connectPending = false;
            }
        }
        this.connected = connected;
        if (connected != null && connected) {
            button.setVisibility(View.GONE);
            checkIcon.setVisibility(View.VISIBLE);
            // Sub text shows only when connected and the subclass returns non-null text.
            if (getSubText() != null) {
                subText.setVisibility(View.VISIBLE);
                subText.setText(getSubText());
            } else {
                subText.setVisibility(View.GONE);
            }
        } else {
            button.setVisibility(View.VISIBLE);
            checkIcon.setVisibility(View.GONE);
            subText.setVisibility(View.GONE);
        }
    }

    public SocialNetworkItem(SocialNetworkObserver.SocialNetwork network) {
        this.network = network;
    }

    public SocialNetworkObserver.SocialNetwork getNetwork() {
        return network;
    }

    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    public abstract String getSubText();

    @Override
    public int getTitleResId() {
        // Zero title because the network's own text resource fills the title view in createView.
        return 0;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        view = inflater.inflate(R.layout.settings_network, parent, false);

        ((ImageView) view.findViewById(R.id.network_icon)).setImageResource(network.iconId);
        ((TextView) view.findViewById(R.id.network_text)).setText(network.textId);
        subText = ((TextView) view.findViewById(R.id.network_sub_text));

        button = ((Button) view.findViewById(R.id.network_button));
        button.setText(R.string.facebook_connect_button);

        checkIcon = ((ImageView) view.findViewById(R.id.network_check));
        checkIcon.setImageResource(R.drawable.settings_button_disconnect);
        ((ViewGroup.MarginLayoutParams)checkIcon.getLayoutParams()).rightMargin = inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.settings_sharing_check_margin_right);

        // One listener serves both controls, and onClick tells them apart by identity.
        View.OnClickListener listener = view -> onClick(view);
        checkIcon.setOnClickListener(listener);
        button.setOnClickListener(listener);

        return view;
    }

    private void onClick(View v) {
        if (v == button) {
            connectPending = true;
            setEnabled(false);
            // Connect also refreshes the row after notifying; disconnect through the check icon
            // does not.
            notifyValue(true);
            refresh();
        } else if (v == checkIcon) {
            connectPending = true;
            setEnabled(false);
            notifyValue(false);
        }
    }

    public abstract void onConnect();

    public abstract void onDisconnect();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity result just refreshes the row, whatever the request or result code.
        refresh();
    }

    public void onStateChanged(Boolean newState) {
        // Null and false both lead to onDisconnect.
        if (newState != null && newState) {
            onConnect();
        } else {
            onDisconnect();
        }
    }

    @Override
    public void setupListeners() {
    }

    @Override
    public boolean isClickable() {
        return true;
    }
}
