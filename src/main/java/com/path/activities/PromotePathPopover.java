/*
 * Popover that shows a generated share image of the user's profile and queues promotions to the
 * networks the user turns on. onCreate binds the views, shows each network button only if the
 * server settings enable it, seeds networkEnabled with three false entries and subscribes to the
 * image-composed and user-mapping events. When the enter animation ends, it shows a cached image
 * or starts a job to compose one, and it requests the user hash behind the copyable profile link.
 * The PromotionQueue listener is attached in onResume and removed in onPause; its completion
 * callback sets result 567 and dismisses, while the cancel paths set 987.
 */
package com.path.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.UserSession;
import com.path.base.activities.PopoverActivity;
import com.path.base.controllers.SettingsController;
import com.path.base.dialog.ToastHelper;
import com.path.base.popover.AnimationState;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.AnimationsUtils;
import com.path.base.views.ImageToggleButton;
import com.path.base.views.PathProgressSpinner;
import com.path.common.util.Logger;
import com.path.common.util.ObjectUtil;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.controllers.PromotionCompletionListener;
import com.path.controllers.PromotionQueue;
import com.path.controllers.PromotionTask;
import com.path.events.inApp.PromoteMyPathImageComposedEvent;
import com.path.events.user.UserMappingEvent;
import com.path.jobs.NormalJobManager;
import com.path.jobs.user.PromoteMyPathJob;
import com.path.jobs.user.UserMappingJob;
import com.path.server.path.model2.Features;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

public class PromotePathPopover extends PopoverActivity {
  public enum Source {
    NUX,
    FEED,
    FRIEND_LIST,
    URL
  }

  PromotionQueue promotionManager;
  boolean fromNux;
  ImageView previewImage;
  ImageToggleButton facebookButton;
  ImageToggleButton tumblrButton;
  ImageToggleButton twitterButton;
  Button promoteButton;
  private PathProgressSpinner progressSpinner;
  private TextView profileLinkView;
  private String profileLink;

  private Uri promotionImageUri;
  private PromotionTask facebookPromotion, tumblrPromotion, twitterPromotion;
  private PromotionCompletionListener promotionsCallback;
  /**
   * Keyed by network name, with every entry false after onCreate. sendEnabledPromotions queues
   * only the entries that are true, and onDestroy clears the map and releases it.
   */
  HashMap<String, Boolean> networkEnabled;
  /**
   * Rebuilt on each sendEnabledPromotions call to hold the networks actually queued. This can be
   * fewer than the enabled ones when a network's task is still null.
   */
  ArrayList<String> pendingNetworks;
  /**
   * Set only in onPromotionsCompleted, so onPreDismiss can tell a finished run from a cancel.
   */
  private boolean promotionsCompleted;


  private final View.OnClickListener clickListener = new PromotePathClickListener(this);

  /**
   * A hidden button gets no listener. A visible one gets the shared clickListener, the same one
   * the promote button uses.
   */
  private void setButtonVisible(View button, boolean isVisible) {
    if (isVisible) {
      button.setVisibility(View.VISIBLE);
      button.setOnClickListener(clickListener);
    } else {
      button.setVisibility(View.GONE);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    previewImage = (ImageView) findViewById(R.id.promotion_image_preview);
    facebookButton = (ImageToggleButton) findViewById(R.id.promote_facebook_button);
    twitterButton = (ImageToggleButton) findViewById(R.id.promote_twitter_button);
    tumblrButton = (ImageToggleButton) findViewById(R.id.promote_tumblr_button);
    promoteButton = (Button) findViewById(R.id.do_promote_button);
    progressSpinner = (PathProgressSpinner) findViewById(R.id.create_promotion_progress_spinner);
    profileLinkView = (TextView) findViewById(R.id.share_profile_link);
    // True only when the extra is present and is the NUX constant; a missing extra gives false.
    // Comparing with == works because each enum constant is a single instance.
    fromNux = getIntent().hasExtra("promotePathSource") && getIntent().getSerializableExtra("promotePathSource") == Source.NUX;
    Logger.info("PMP popover from NUX?: %s", fromNux);
    // The server feature flags decide which of the three network buttons appear.
    Features.NetworkSettings configuredNetworks = SettingsController.getInstance().loadSettings(false).getFeatures().syndication;
    promoteButton.setOnClickListener(clickListener);
    setButtonVisible(facebookButton, configuredNetworks.isFacebookEnabled());
    setButtonVisible(tumblrButton, configuredNetworks.isTumblrEnabled());
    setButtonVisible(twitterButton, configuredNetworks.isTwitterEnabled());

    promotionManager = PromotionQueue.getInstance();
    // All three keys exist from the start, so later writes in onActivityResult update existing
    // entries rather than add new ones.
    networkEnabled = new HashMap<>(4);
    networkEnabled.put("TUMBLR", false);
    networkEnabled.put("TWITTER", false);
    networkEnabled.put("FACEBOOK", false);
    // Registers for just these two event types; the onEventMainThread handlers below receive them
    // on the main thread.
    EventBus.getDefault().register(this, PromoteMyPathImageComposedEvent.class, UserMappingEvent.class);
  }

  public void onEventMainThread(PromoteMyPathImageComposedEvent event) {
    // On failure only a toast appears and the spinner stays visible, because only
    // showPromotionImage hides it.
    if (event.isSuccessful()) {
      showPromotionImage(event.getPromotionImagePath());
    } else {
      ToastHelper.showText(getString(R.string.friends_promote_path_create_image_failed));
    }
  }

  public void onEventMainThread(UserMappingEvent event) {
    // A null or empty hash shows a toast and leaves the link view without text or a click
    // listener.
    if (!TextUtils.isEmpty(event.userHash)) {
      profileLink = "https://app.example/profile/" + event.userHash;
      profileLinkView.setText(profileLink);
      // The click listener is set only after profileLink has been assigned, so copyProfileLink
      // never runs before a hash has arrived.
      profileLinkView.setOnClickListener(this::copyProfileLink);
      AnimationsUtils.fadeIn(profileLinkView, null);
    } else {
      ToastHelper.showText("Failed to load user hash");
    }

  }

  private void copyProfileLink(View view) {
    ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    // The profile link is used as both the clip label and the clip text.
    ClipData clip = ClipData.newPlainText(profileLink, profileLink);
    clipboard.setPrimaryClip(clip);
    ToastHelper.showResource(R.string.copied_to_clipboard);
  }

  @Override
  public void onAnimationStateChanged(AnimationState state) {
    super.onAnimationStateChanged(state);
    // Starts the image lookup and the user-mapping job only once the enter animation reports done,
    // not in onCreate.
    if (state == AnimationState.ENTER_ANIMATION_DONE) {
      progressSpinner.setVisibility(View.VISIBLE);
      startPromotion();
      NormalJobManager.getInstance().addJob(new UserMappingJob(UserSession.getInstance().getUserId(), null));
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.promote_path_popover;
  }

  @Override
  public void onPreDismiss() {
    // After a completed run, onPromotionsCompleted has already set result 567, so the cancel
    // analytics and result 987 are skipped.
    if (!promotionsCompleted) {
      onExitAnimationEnd();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The callback is created once and reused on later resumes. It is set on the shared queue here
    // and cleared in onPause, so the queue holds it only while this activity is resumed.
    if (promotionsCallback == null) {
      promotionsCallback = () -> onPromotionsCompleted();
    }
    promotionManager.setListener(promotionsCallback);
  }

  private void onPromotionsCompleted() {
    Logger.info("PMP promotions completed dismissing PMP dialog");
    // Result 567 marks completion for the caller; the cancel path in onExitAnimationEnd sets 987
    // instead.
    setResult(567);
    promotionsCompleted = true;
    dismiss();
  }

  @Override
  public void onPause() {
    super.onPause();
    promotionManager.clearListener();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    networkEnabled.clear();
    networkEnabled = null;
    promotionManager.clearQueue();
  }

  /**
   * The source travels as a Serializable extra, which onCreate reads back to set fromNux.
   */
  public static Intent createIntent(Context context, Source source) {
    return new Intent(context, PromotePathPopover.class).putExtra("promotePathSource", source);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Requests 2 and 3 return from the two networks' authorization screens. Success stores the
    // sharing preference in UserSession and checks the button. Any other result unchecks it and
    // turns the network off in networkEnabled, and one specific result code also shows an auth
    // error dialog.
    switch (requestCode) {
      case 2: {
        if (resultCode == Activity.RESULT_OK) {
          UserSession.getInstance().setShareWithTwitter(true);
          twitterButton.setChecked(true);
        } else {
          twitterButton.setChecked(false);
          networkEnabled.put("TWITTER", false);
          if (resultCode == 3130654) {
            getHelper().showDialog(getString(R.string.error_generic_title), getString(R.string.error_auth_twitter));
          }
        }
      }
      break;
      case 3: {
        if (resultCode == Activity.RESULT_OK) {
          UserSession.getInstance().setShareWithTumblr(true);
          tumblrButton.setChecked(true);
        } else {
          tumblrButton.setChecked(false);
          networkEnabled.put("TUMBLR", false);
          if (resultCode == 3130654) {
            getHelper().showDialog(getString(R.string.error_generic_title), getString(R.string.error_auth_tumblr));
          }
        }
      }
      break;
      default: {
        // Any other request code is logged and sent to error reporting rather than silently
        // dropped.
        String errorString = "ShareMomentActivity: Unknown requestCode = " + requestCode;
        Logger.error(errorString);
        ErrorReporting.report(errorString);
        break;
      }
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    Logger.info("PMP back button pressed");
    // After the superclass handles back, the press is recorded as a cancel and result 987 is set.
    onExitAnimationEnd();
  }

  @Override
  public void updateLayout() {
    getPopoverHelper().setMargins(0, 0, 0, 0);
  }

  private void onExitAnimationEnd() {
    // Both branches track the same cancel event and differ only in the NUX flag they pass.
    if (fromNux) {
      AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.PMPButtonCanceled, "NUX", true, "how", "back");
    } else {
      AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.PMPButtonCanceled, "NUX", false, "how", "back");
    }
    setResult(987);
  }

  private void startPromotion() {
    String cachedPromotionImagePath = UserSession.getInstance().getPmpImageUri();
    // A cached path skips composing. Otherwise a PromoteMyPathJob is queued, and its result comes
    // back through PromoteMyPathImageComposedEvent to the handler above.
    if (ObjectUtil.isEmpty(cachedPromotionImagePath)) {
      NormalJobManager.getInstance().addJob(new PromoteMyPathJob(1000, 1000, fromNux));
    } else {
      showPromotionImage(cachedPromotionImagePath);
    }
  }

  private void showPromotionImage(String imagePath) {
    // A blank path is ignored, leaving the spinner visible and the preview hidden.
    if (StringUtils.isNotBlank(imagePath)) {
      // Builds a file-scheme URI from the image path so setImageURI can load it.
      Uri.Builder builder = new Uri.Builder();
      builder.scheme("file");
      builder.path(imagePath);
      builder.authority("");
      promotionImageUri = builder.build();
      progressSpinner.setVisibility(View.GONE);
      previewImage.setVisibility(View.VISIBLE);
      previewImage.setImageURI(promotionImageUri);
      // The cached path is cleared once shown, so the next startPromotion queues a new compose
      // job.
      UserSession.getInstance().setPmpImageUri(null);
    }
  }


  /**
   * Walks networkEnabled and enqueues the ready task for each network set to true. A true entry
   * whose task is still null, because initializePromotions has not created it or the account is
   * not connected, is skipped and left out of pendingNetworks. Queue order follows HashMap
   * iteration order, which is unspecified; the raw iterator is why keys and values are cast.
   */
  final void sendEnabledPromotions() {
    Iterator iterator = networkEnabled.entrySet().iterator();
    // The list is created on first use and cleared on later calls, so it only reflects the latest
    // send.
    if (pendingNetworks == null) {
      pendingNetworks = Lists.newArrayList();
    } else {
      pendingNetworks.clear();
    }
    // queue a promotion for each selected network that has one
    Logger.info("PMP it has next: %s", iterator.hasNext());
    while (iterator.hasNext()) {
      Map.Entry pair = (Map.Entry) iterator.next();
      Logger.info("PMP promotion networks hashmap: %s = %s", pair.getKey(), pair.getValue());
      if ((Boolean) pair.getValue()) {
        String netId = (String) pair.getKey();
        if (netId.equals("FACEBOOK")) {
          if (facebookPromotion != null) {
            Logger.info("PMP will promote %s", facebookPromotion.getLabel());
            promotionManager.enqueue(facebookPromotion);
            pendingNetworks.add("FACEBOOK");
          }
        } else if (netId.equals("TWITTER")) {
          if (twitterPromotion != null) {
            Logger.info("PMP will promote %s", twitterPromotion.getLabel());
            promotionManager.enqueue(twitterPromotion);
            pendingNetworks.add("TWITTER");
          }
        } else if (netId.equals("TUMBLR")) {
          if (tumblrPromotion != null) {
            Logger.info("PMP will promote %s", tumblrPromotion.getLabel());
            promotionManager.enqueue(tumblrPromotion);
            pendingNetworks.add("TUMBLR");
          }
        }
      }
    }
  }

  /**
   * Creates each task at most once, and only for networks connected in UserSession. It must run
   * before sendEnabledPromotions, or enabled networks have no task to queue. requireNonNull throws
   * at once if onCreate has not set promotionManager.
   */
  final void initializePromotions() {
    // create the promotion tasks for the connected networks
    Logger.info("PMP initializePromotionRunnables");
    if (UserSession.getInstance().isConnectedWithTwitter() && twitterPromotion == null) {
      twitterPromotion = new PromotePathFirstTask(this, Objects.requireNonNull(promotionManager), false, "TWITTER");
    }
    if (UserSession.getInstance().isConnectedWithFacebook() && facebookPromotion == null) {
      facebookPromotion = new PromotePathSecondTask(this, Objects.requireNonNull(promotionManager), false, "FACEBOOK");
    }
    if (UserSession.getInstance().isConnectedWithTumblr() && tumblrPromotion == null) {
      tumblrPromotion = new PromotePathThirdTask(this, Objects.requireNonNull(promotionManager), false, "TUMBLR");
    }
  }

  private static int compareIgnoreCase(String lhs, String rhs) {
    return lhs.compareToIgnoreCase(rhs);
  }

  /**
   * Sorts toAdd in place, ignoring case, then appends each name lowercased. For example,
   * ["TWITTER", "facebook"] appends "facebook" then "twitter" to base, and the caller's list stays
   * reordered.
   */
  void sortAndAddNetworks(JSONArray base, ArrayList<String> toAdd) {
    Collections.sort(toAdd, PromotePathPopover::compareIgnoreCase);
    for (String found : toAdd) {
      base.put(found.toLowerCase(Locale.getDefault()));
    }
  }
}
