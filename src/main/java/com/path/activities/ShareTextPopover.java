/*
 * Popover that shares a text through a row of app buttons. show and launch both start it with the
 * text in the SHARING_TEXT extra. onCreate finishes at once if the text is empty; otherwise it
 * starts ShareAppsLoadTask to fill shareButtonContainer and works out pixel sizes for the buttons.
 * In onShareTargetClicked, each button's tag picks the sharing route, and every tap is reported to
 * analytics.
 */
package com.path.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.widget.Toast;

import com.path.R;
import com.path.base.activities.PopoverActivity;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.AnalyticsReporter;
import com.path.common.util.CommonsViewUtils;

import org.apache.commons.lang3.StringUtils;
import org.apmem.tools.layouts.SuggestionLayout;

public class ShareTextPopover extends PopoverActivity {
  String sharingText;
  SuggestionLayout shareButtonContainer;
  int smallPadding, mediumPadding, largePadding, iconSize, buttonSize;
  /**
   * Compared with the tapped tag so the default SMS app is reported as "sms". It starts empty, so
   * that remapping needs a package name assigned first.
   */
  String smsPackageName = "";

  /**
   * Opens the popover for the given text; onCreate reads it back from the SHARING_TEXT extra.
   */
  public static void show(Activity activity, String sharingText) {
    activity.startActivity(new Intent(activity, ShareTextPopover.class).putExtra("SHARING_TEXT", sharingText));
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    sharingText = getIntent().getStringExtra("SHARING_TEXT");
    if (StringUtils.isEmpty(sharingText)) {
      finish();
      return;
    }

    shareButtonContainer = (SuggestionLayout) findViewById(R.id.share_button_container);

    new ShareAppsLoadTask(this, this).execute();

    // Converts the dp sizes to pixels for this screen's density, for use with the share buttons.
    smallPadding = CommonsViewUtils.dpToPx(10);
    mediumPadding = CommonsViewUtils.dpToPx(17);
    largePadding = CommonsViewUtils.dpToPx(20);
    iconSize = CommonsViewUtils.dpToPx(39);
    buttonSize = CommonsViewUtils.dpToPx(44);
  }

  final View.OnClickListener shareClickListener = this::onShareTargetClicked;

  private void onShareTargetClicked(View v) {
    // Every route except copy sends the share message followed by the text; copy puts only the raw
    // text on the clipboard.
    String textWithPromotionLink = getString(R.string.share_message) + "  \n\n" + sharingText;
    String tag = (String) v.getTag();
    if ("jp.naver.line.android".equals(tag)) {
      Intent shareIntent = new Intent();
      shareIntent.setAction(Intent.ACTION_VIEW);
      shareIntent.setData(
          Uri.parse("line://msg/text/" + Uri.encode(textWithPromotionLink.replace("\n", ""))));
      try {
        startActivity(shareIntent);
      } catch (Exception e) {
        Toast.makeText(getApplicationContext(), "there is no LINE", Toast.LENGTH_LONG).show();
      }
    } else if ("sms".equals(tag)) {
      Intent sendIntent = new Intent(Intent.ACTION_VIEW);
      sendIntent.setData(Uri.parse("sms:"));
      sendIntent.setType("vnd.android-dir/mms-sms");
      sendIntent.putExtra("sms_body", textWithPromotionLink);
      startActivity(sendIntent);
    } else if ("copy".equals(tag)) {
      ClipboardManager clipboard = (ClipboardManager) getContext2().getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData clip = ClipData.newPlainText(sharingText, sharingText);
      clipboard.setPrimaryClip(clip);
      ToastHelper.showResource(R.string.copied_to_clipboard);
      // Only the copy route dismisses the popover; the other routes leave it open behind the app
      // they launch.
      dismiss();
    } else {
      Intent sendIntent = new Intent();
      sendIntent.setAction(Intent.ACTION_SEND);
      sendIntent.putExtra(Intent.EXTRA_TEXT, textWithPromotionLink);
      sendIntent.setType("text/plain");

      // The "other" tag leaves the intent without a package so the system can resolve any handler.
      // Every other tag is used as the target package name.
      if (!"other".equals(tag)) {
        sendIntent.setPackage(tag);
      }

      startActivity(sendIntent);
    }

    // A tag equal to smsPackageName is reported as "sms" only on API levels above JELLY_BEAN_MR2,
    // where getDefaultSmsPackage exists, and only if that package is still the default. Every
    // other tag is reported unchanged.
    String analyticsTag = smsPackageName.equals(tag) && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && smsPackageName.equals(Telephony.Sms.getDefaultSmsPackage(this)) ? "sms" : tag;
    AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.InviteTapped, "app_invite", analyticsTag);
  }

  @Override
  public void updateLayout() {
    getPopoverHelper().setMargins(0, 0, 0, 0);
  }

  /**
   * Builds the same intent as show but accepts any Context.
   */
  public static void launch(Context context, String sharingText) {
    Intent intent = new Intent(context, ShareTextPopover.class);
    intent.putExtra("SHARING_TEXT", sharingText);

    context.startActivity(intent);
  }

  @Override
  public int getLayoutId() {
    return R.layout.share_text_popover;
  }
}
