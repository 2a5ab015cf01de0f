/*
 * List item for one social network that shows either a connect button or a check mark with an
 * optional account name, depending on the connected state. createView builds the views and click
 * handling, and must run before updateConnected, which reads them. A tap pushes the requested
 * state through applyValue and sets pendingUserAction. When the new state later arrives via
 * onValueChanged, updateConnected uses that flag to decide whether to mark the item dirty.
 * onUserChanged routes to the subclass's onConnect or onDisconnect.
 */
package com.path.activities.settings.widgets;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.fragments.settings.widgets.SettingsSectionItemObserver;
import com.path.base.views.observable.SocialNetworkObserverInterface;
import com.path.views.observable.SocialNetworkObserver;

public abstract class SettingsSharing extends SettingsSectionItemObserver implements SocialNetworkObserverInterface {
    private final SocialNetworkObserver.SocialNetwork network;
    private View rootView;
    private TextView nameView;

    Button actionButton;
    ImageView checkIcon;

    /**
     * Set by a tap and cleared only in updateConnected after a confirmed change.
     */
    boolean pendingUserAction = false;

    /**
     * Null until the first value arrives, meaning the state is not yet known.
     */
    private Boolean connected = null;

    public SettingsSharing(SocialNetworkObserver.SocialNetwork network) {
        this.network = network;
    }

    @Override
    public void onValueChanged(Object data) {
        // data is cast to Boolean, so a non-Boolean value throws ClassCastException.
        updateConnected((Boolean) data);
    }

    @Override
    public void onUserChanged(Object data) {
        handleConnection((Boolean) data);
    }

    public final void updateConnected(Boolean connected) {
        // The dirty mark is set again only after a user tap and a real change between two known states;
        // the first value, or a null, never clears the pending flag.
        if (pendingUserAction && this.connected != null && connected!= null &&this.connected != connected) {
            setDirty(true);
            pendingUserAction = false;
        }
        this.connected = connected;
        // Null counts as not connected, so the connect button shows. Example: true with getName()
        // returning null shows the check icon and hides the name line.
        if(connected != null && connected) {
            actionButton.setVisibility(View.GONE);
            checkIcon.setVisibility(View.VISIBLE);
            if(getName() != null) {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(getName());
            } else {
                nameView.setVisibility(View.GONE);
            }
        } else {
            actionButton.setVisibility(View.VISIBLE);
            checkIcon.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
        }
    }

    public SocialNetworkObserver.SocialNetwork getNetwork() {
        return network;
    }

    public void setVisibility(int visibility) {
        // rootView is null until createView has run.
        rootView.setVisibility(visibility);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup containerForInflation) {
        rootView = inflater.inflate(2130968807, containerForInflation, false);
        ((ImageView)rootView.findViewById(R.id.icon)).setImageResource(network.iconId);
        ((TextView)rootView.findViewById(2131624641)).setText(network.textId);
        nameView = (TextView)rootView.findViewById(R.id.subtitle);
        actionButton = ((Button)rootView.findViewById(R.id.action_button));
        actionButton.setText(2131296593);
        checkIcon = ((ImageView)rootView.findViewById(R.id.check_icon));
        checkIcon.setImageResource(2130838409);
        ((ViewGroup.MarginLayoutParams) checkIcon.getLayoutParams()).rightMargin = inflater.getContext().getResources().getDimensionPixelOffset(2131558612);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping connect or the check icon clears the dirty mark until the new state arrives
                // in updateConnected; only the connect path also refreshes the data set.
                if(v == actionButton) {
                    pendingUserAction = true;
                    setDirty(false);
                    applyValue(true);
                    notifyDataSetChanged();
                } else if(v == checkIcon) {
                    pendingUserAction = true;
                    setDirty(false);
                    applyValue(false);
                }
            }
        };
        checkIcon.setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        notifyDataSetChanged();
    }

    /**
     * Null and false both go to onDisconnect.
     */
    public void handleConnection(Boolean isConnect) {
        if(isConnect != null && isConnect) {
            onConnect();
        } else {
            onDisconnect();
        }
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public boolean isClickable() {
        return true;
    }

    public abstract void onDisconnect();
    public abstract void onConnect();
    public abstract String getName();

    @Override
    public int getTitleResId() {
        return 0;
    }

}
