/*
 * Builds toasts from text, a view, a string resource or a custom layout, all on the application
 * context, and shows them through one show method that returns true. The custom-layout variant
 * returns false without showing anything when the layout, message or its text view is missing.
 */
package com.path.base.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.path.R;
import com.path.base.App;
import com.path.base.util.BaseViewUtils;

public class ToastHelper extends DialogContextChecker {
    //region text toast
    @SuppressLint("ShowToast")
    public static boolean showText(String text){
        // Long duration on the application context, so no activity is needed.
        Toast toast = Toast.makeText(App.getInstance(), text, Toast.LENGTH_LONG);
        return show(toast);
    }
    //endregion

    //region view toast
    public static boolean showView(View view) {
        Toast toast = new Toast(App.getAppContext());
        // Zero is Toast.LENGTH_SHORT.
        toast.setDuration(0);
        toast.setView(view);
        return show(toast);
    }
    //endregion

    //region resource toast
    public static boolean showResource(int id){
        // Resource toasts default to the long duration.
        return showResourceFor(id, Toast.LENGTH_LONG);
    }

    @SuppressLint("ShowToast")
    public static boolean showResourceFor(int id, int duration){
        Context context = App.getInstance();
        String text = context.getString(id);
        Toast toast = Toast.makeText(context, text, duration);
        return show(toast);
    }
    //endregion

    //region custom toast
    @SuppressLint("ShowToast")
    public static boolean showCustomToast(int layoutId, String message){
        Context context = App.getInstance();
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        // Pinned to the top, full width, shifted down by 78 dp converted to pixels.
        toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, BaseViewUtils.dpToPx(78.0F));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastLayout = inflater.inflate(layoutId, null);
        if(toastLayout != null) {
            // A null or empty message shows nothing and returns false.
            if(message != null && message.length() > 0) {
                TextView tv = (TextView) toastLayout.findViewById(R.id.text_noti_message);
                if(tv != null) {
                    tv.setText(message);
                    toast.setView(toastLayout);
                    return show(toast);
                }
            }
        }
        return false;
    }
    //endregion

    //region main show methods
    public static boolean show (Toast toast){
        // Always reports true once show is called.
        toast.show();
        return true;
    }
    //endregion
}
