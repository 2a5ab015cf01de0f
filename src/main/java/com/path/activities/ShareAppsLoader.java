/*
 * Fills MassInvitePopover's invite row with icons of installed apps chosen from a fixed priority
 * list, stopping at three. An SMS icon is added when no default SMS app is known and space
 * remains, and an "other" icon always comes last. The constructor builds the list and sets
 * popover.displayText. call() lists the installed applications, and onSuccess adds the icons. Each
 * icon is tagged with its package name, "sms" or "other", and shares the popover's click listener.
 */
package com.path.activities;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Telephony;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.path.R;
import com.path.base.task.UserFragmentTask;

import java.util.ArrayList;
import java.util.List;

class ShareAppsLoader extends UserFragmentTask {
    final MassInvitePopover popover;
    final PackageManager packageManager;
    /**
     * Priority order of candidate packages; earlier entries claim the three slots first.
     */
    List<String> packageNames = new ArrayList<String>();

    public ShareAppsLoader(MassInvitePopover popover, Activity activity) {
        super(activity);
        this.popover = popover;
        packageManager = popover.getPackageManager();

        packageNames.add("com.bbm");
        packageNames.add("jp.naver.line.android");
        packageNames.add("com.whatsapp");
        packageNames.add("com.facebook.orca");

        // API 19 and later expose the default SMS app. When one is set, it joins the list and
        // becomes displayText; otherwise displayText falls back to "sms".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            popover.displayText = Telephony.Sms.getDefaultSmsPackage(activity);
            if(popover.displayText != null && popover.displayText.length() > 0) {
                packageNames.add(popover.displayText);
            } else {
                popover.displayText = "sms";
            }
        } else {
            popover.displayText = "sms";
        }

        packageNames.add("com.snapchat.android");
        packageNames.add("com.tencent.mm");
        packageNames.add("com.kakao.talk");
    }

    @Override
    protected void onSuccess(Object result) {
        addAppIcons((List) result);
    }

    @Override
    public Object call() {
        return getInstalledApplications();
    }

    @Override
    protected void onFailure(Throwable e) {
    }

    protected void addAppIcons(List<ApplicationInfo> packages) {
        for (String packageName : packageNames) {
            // The cap counts every child already in the container, not only icons added here.
            if (popover.inviteButtonContainer.getChildCount() >= 3)
                break;

            // Linear search of the installed packages; each listed package adds at most one icon.
            for (ApplicationInfo pkg : packages) {
                if (packageName.equals(pkg.packageName)) {
                    addIconView(pkg.packageName, pkg.loadIcon(packageManager));
                    break;
                }
            }
        }

        // The generic SMS icon appears only when no default SMS package was found and fewer than
        // three icons exist; two matched apps give app, app, sms, other.
        if (popover.inviteButtonContainer.getChildCount() < 3 && "sms".equals(popover.displayText)) {
            addIconView("sms", null);
        }

        // "other" is added unconditionally, so a row already holding three icons ends with four
        // views.
        addIconView("other", null);
    }

    private void addIconView(String packageName, Drawable icon) {
        ImageView ib = new ImageView(popover);
        LinearLayout.LayoutParams lp;

        // Icons are inset40 square; one listed package gets inset44 instead.
        lp = new LinearLayout.LayoutParams(popover.inset40, popover.inset40);
        if ("com.whatsapp".equals(packageName)) {
            lp = new LinearLayout.LayoutParams(popover.inset44, popover.inset44);
        }
        // Every icon except the trailing "other" gets a right margin of inset17.
        lp.setMargins(0, 0, "other".equals(packageName) ? 0 : popover.inset17, 0);
        ib.setLayoutParams(lp);
        ib.setScaleType(ImageView.ScaleType.FIT_XY);
        ib.setOnClickListener(popover.clickListener);
        ib.setTag(packageName);

        if ("sms".equals(packageName)) {
            ib.setImageResource(R.drawable.ico_sms);
        } else if ("other".equals(packageName)) {
            ib.setImageResource(R.drawable.ico_more);
        } else {
            ib.setImageDrawable(icon);
        }

        popover.inviteButtonContainer.addView(ib);
    }

    public List<ApplicationInfo> getInstalledApplications() {
        // GET_META_DATA also loads each app's meta-data bundle, though only package names and
        // icons are used here.
        return packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
    }
}
