/*
 * A popover showing an icon, a title, a subtitle and one button. It is built through one of two
 * static factories that set resource ids; the subtitle comes either as a resource id or as literal
 * text. launchInActivity opens SimpleFragmentActivity and passes the fragment through
 * TempObjectStore. The button starts the exit animation, and dismiss notifies an optional listener
 * and then finishes the hosting activity.
 */
package com.path.base.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.activities.SimpleFragmentActivity;
import com.path.base.popover.PopoverAnimationHelper;
import com.path.util.TempObjectStore;

public class PopoverMessageFragment extends PopoverFragment {
    private int iconResId;
    private int titleResId;
    /**
     * When non-null, this text takes precedence over subtitleResId in onViewCreated.
     */
    private String subtitleText;
    private int subtitleResId;
    private int buttonResId;
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    protected PopoverAnimationHelper createPopoverHelper() {
        return new PopoverAnimationHelper(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_popover;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView iconView = (ImageView) findViewById2(R.id.big_icon);
        TextView titleTextView = (TextView) findViewById2(R.id.title);
        TextView subtitleTextView = (TextView) findViewById2(R.id.subtitle);
        Button button = (Button) findViewById2(R.id.button);
        // All ids come from the factory used to create the instance; a field no factory set holds
        // 0.
        iconView.setImageResource(iconResId);
        titleTextView.setText(titleResId);
        if (subtitleText != null) {
            subtitleTextView.setText(subtitleText);
        } else {
            subtitleTextView.setText(subtitleResId);
        }
        button.setText(buttonResId);

        // Routes clicks through onButtonClick.
        button.setOnClickListener(this::onButtonClick);
    }

    private void onButtonClick(View view) {
        // The button does not dismiss directly; it starts the popover's exit animation.
        startExitAnimation();
    }

    public void launchInActivity(Context context) {
        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        // The intent does not carry the fragment itself: the value returned by
        // TempObjectStore.store goes in under the "fragmentObject" extra.
        intent.putExtra("fragmentObject", TempObjectStore.store(this));
        context.startActivity(intent);
    }

    /**
     * subtitleText stays null, so onViewCreated uses subtitleResId.
     */
    public static PopoverMessageFragment createWithResources(int iconResId, int titleResId, int subtitleResId, int buttonResId) {
        PopoverMessageFragment popoverMessageFragment = new PopoverMessageFragment();
        popoverMessageFragment.iconResId = iconResId;
        popoverMessageFragment.titleResId = titleResId;
        popoverMessageFragment.subtitleResId = subtitleResId;
        popoverMessageFragment.buttonResId = buttonResId;
        return popoverMessageFragment;
    }

    /**
     * subtitleResId stays 0, so a null subtitle makes onViewCreated fall back to resource id 0.
     */
    public static PopoverMessageFragment createWithText(int iconResId, int titleResId, String subtitle, int buttonResId) {
        PopoverMessageFragment popoverMessageFragment = new PopoverMessageFragment();
        popoverMessageFragment.iconResId = iconResId;
        popoverMessageFragment.titleResId = titleResId;
        popoverMessageFragment.subtitleText = subtitle;
        popoverMessageFragment.buttonResId = buttonResId;
        return popoverMessageFragment;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            // There is no dialog object here, so the listener receives null as its
            // DialogInterface.
            dismissListener.onDismiss(null);
        }
        // Finishes whatever activity hosts the fragment, such as the SimpleFragmentActivity
        // started by launchInActivity.
        getActivity().finish();
    }
}
