/*
 * Holds helpers keyed to specific carriers: a lookup from carrier code strings to short names, an
 * install check and a launch for one fixed package, a browser launch for a fixed URL, and a list
 * of hex strings. The launches go through ApplicationAndActivityUtils.startActivity.
 */
package com.path.base.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.path.base.App;
import com.path.common.util.ObjectUtil;
import com.path.common.util.guava.ImmutableMap;
import com.path.common.util.guava.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CarrierUtils {

    /**
     * Several codes map to the same name. A code that is not a key gives null from getCarrierName.
     */
    private static final Map<String, String> carrierNames = ImmutableMap.<String, String>builder()
            .put("310004", "Verizon")
            .put("310005", "Verizon")
            .put("310012", "Verizon")
            .put("311480", "Verizon")
            .put("311481", "Verizon")
            .put("311482", "Verizon")
            .put("311483", "Verizon")
            .put("311484", "Verizon")
            .put("311485", "Verizon")
            .put("311486", "Verizon")
            .put("311487", "Verizon")
            .put("311488", "Verizon")
            .put("311489", "Verizon")
            .put("26201", "DeutscheTelekomGermany")
            .build();

    public static boolean isWebDavAppInstalled(){
        return ApplicationAndActivityUtils.isPackageInstalled("com.t_systems.android.webdav");
    }

    /**
     * Requires the package to have a launch activity. The class name of its launch intent's
     * component is read without a check and becomes the explicit target of a VIEW intent with no
     * data.
     */
    public static void openWebDavApp(Activity activity){
        PackageManager packageManager = App.getInstance().getPackageManager();

        Intent intent = new Intent(Intent.ACTION_VIEW, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage("com.t_systems.android.webdav");
        intent.setClassName("com.t_systems.android.webdav",
                packageManager.getLaunchIntentForPackage("com.t_systems.android.webdav").getComponent().getClassName());
        ApplicationAndActivityUtils.startActivity(activity, intent);
    }

    public static void openTelekomPassSite(Activity activity){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://pass.telekom.de/"));
        ApplicationAndActivityUtils.startActivity(activity, intent);
    }

    public static String getCarrierName(String carrierCode) {
        // Returns "" for a code that ObjectUtil.isEmpty reports empty, the mapped name for a known
        // code, and null otherwise.
        return ObjectUtil.isEmpty(carrierCode) ? "" : carrierNames.get(carrierCode);
    }

    /**
     * Six 64-character hex strings, visible within the package.
     */
    static final List<String> certHashes = Arrays.asList(
            "ec40fa261297f2900f489752aec5252ce56a796682af3f110c22752442557f36",
            "7a9d3e18038442a2992db980e7f43cd975388d7ae6566251b2c21364b90423b3",
            "2788e0e16639eb8f1755f6fa75d24a13c2209824f9dd30f3f8349f31d6c19da8",
            "53d1107633be083caf4a01d30266832373ad95eab66c502e21de53fa98f7fabe",
            "104612457b70325d6318db5da95547ffbe221d5a117d7407cf4dce86ae45af76",
            "08c8b71b8b2fba8a4e6b571a5bec9b334dd09216244e1f1bfd1c7cbfd901ecaa"
    );


}
