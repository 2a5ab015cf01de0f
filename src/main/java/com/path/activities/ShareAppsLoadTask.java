/*
 * Builds the popover's grid of share buttons. The constructor fixes an ordered list of messaging
 * package names, adding the default SMS app when the platform reports one. call asks the
 * PackageManager for all installed applications. onAppsLoaded then adds one icon for each listed
 * package that is installed, in list order, followed by the built-in SMS, copy and other targets.
 */
package com.path.activities;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Telephony;
import android.view.View;
import android.widget.ImageView;

import com.path.R;
import com.path.base.task.UserFragmentTask;

import org.apmem.tools.layouts.FlowLayout;

import java.util.ArrayList;
import java.util.List;

class ShareAppsLoadTask extends UserFragmentTask {
    final PackageManager packageManager;
    final ShareTextPopover popover;
    /**
     * The order of this list sets the order of the buttons.
     */
    List<String> packageNames;

    ShareAppsLoadTask(ShareTextPopover popover, Activity parentActivity) {
        super(parentActivity);
        this.packageManager = popover.getPackageManager();
        this.packageNames = new ArrayList<>();
        this.popover = popover;

        packageNames.add("com.bbm");
        packageNames.add("jp.naver.line.android");
        packageNames.add("com.whatsapp");
        packageNames.add("com.facebook.orca");
        // Telephony.Sms.getDefaultSmsPackage is only available above JELLY_BEAN_MR2. Older
        // versions, and a null or empty result, fall back to the name "sms", which onAppsLoaded
        // turns into a built-in SMS button.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            popover.smsPackageName = Telephony.Sms.getDefaultSmsPackage(parentActivity);
            if (popover.smsPackageName != null && popover.smsPackageName.length() > 0) {
                packageNames.add(popover.smsPackageName);
            } else {
                popover.smsPackageName = "sms";
            }
        } else {
            popover.smsPackageName = "sms";
        }
        packageNames.add("com.snapchat.android");
        packageNames.add("com.tencent.mm");
        packageNames.add("com.kakao.talk");
        packageNames.add("com.twitter.android");
    }

    @Override
    protected void onSuccess(Object result) {
        onAppsLoaded((List<ApplicationInfo>) result);
    }

    @Override
    protected void onFailure(Throwable error) {

    }

    @Override
    public Object call() {
       return loadInstalledApps();
    }

    protected void onAppsLoaded(List<ApplicationInfo> installedApps) {
        // Clearing first means a repeated load replaces the icons instead of adding to them.
        popover.shareButtonContainer.removeAllViews();
        for (String name : packageNames) {
            // The inner loop scans the installed apps for each listed name and breaks at the first
            // match, so each listed package adds at most one icon.
            for (ApplicationInfo info : installedApps) {
                if (name.equals(info.packageName)) {
                    addShareTarget(info.packageName, info.loadIcon(packageManager));
                    break;
                }
            }
        }
        // The built-in SMS button is added only when no default SMS package was found.
        if ("sms".equals(popover.smsPackageName)) {
            addShareTarget(popover.smsPackageName, null);
        }
        addShareTarget("copy", null);
        addShareTarget("other", null);
    }

    public List<ApplicationInfo> loadInstalledApps() {
        return packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
    }

    private void addShareTarget(String name, Drawable iconDrawable) {
        ImageView shareImage = new ImageView(popover);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(popover.iconSize, popover.iconSize);
        params.setMargins(popover.smallPadding, popover.smallPadding, popover.smallPadding, popover.smallPadding);
        shareImage.setScaleType(ImageView.ScaleType.FIT_XY);
        shareImage.setOnClickListener(popover.shareClickListener);
        // The tag tells the shared click listener which target was tapped.
        shareImage.setTag(name);

        // Built-in names get bundled icons; app packages use the icon loaded from the package
        // manager.
        switch (name) {
            case "sms":
                shareImage.setImageResource(R.drawable.ico_sms);
                break;
            case "copy":
                shareImage.setImageResource(R.drawable.ico_share_copyurl);
                break;
            case "other":
                shareImage.setImageResource(R.drawable.ico_share_more);
                break;
            default:
                shareImage.setImageDrawable(iconDrawable);
                break;
        }

        // start a new row after every four icons
        params.setNewLine(popover.shareButtonContainer.getChildCount() > 0 && popover.shareButtonContainer.getChildCount() % 4 == 0);
        // With 4 icons already added, the fifth gets setNewLine(true); the first icon, with 0
        // children, does not.
        popover.shareButtonContainer.addView(shareImage, params);

        shareImage.setOnLongClickListener(v -> onTargetLongClick(v));
    }

    private boolean onTargetLongClick(View v) {
        // Long-press starts another load, which replaces the icons in the container with a fresh
        // set.
        new ShareAppsLoadTask(popover, popover).execute();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
