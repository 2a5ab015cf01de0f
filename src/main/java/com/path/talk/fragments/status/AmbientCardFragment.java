/*
 * Builds a popover card about one ambient presence type for one user, with its icon, title,
 * message and an optional primary button. onCreateView reads the fragment arguments (presence
 * type, upload setting, user id, name, origin) into fields, and onViewCreated then uses those
 * fields to fill the views, so the arguments must be read first. Subclasses supply the title and
 * message text. The primary button either opens a conversation with the user or keeps the
 * externally supplied clickListener, depending on whether the presence type is allowed and where
 * the card was opened from.
 */
package com.path.talk.fragments.status;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.controllers.SettingsController;
import com.path.base.fragments.SimpleColoredCardFragment;
import com.path.base.util.BaseViewUtils;
import com.path.common.util.guava.Lists;
import com.path.messagebase.extensions.presence.AmbientType;
import com.path.talk.conversation.ConversationOpenTask;
import com.path.talk.util.AmbientPresenceUtil;
import com.path.talk.views.AmbientPresenceIcon;

import org.apache.commons.lang3.StringUtils;

public abstract class AmbientCardFragment extends SimpleColoredCardFragment {

  /**
   * Set on the primary button in onViewCreated; updateButtons then swaps it out whenever
   * canSendMessage is true.
   */
  View.OnClickListener clickListener;
  @BindView(R.id.ambient_popover_icon)
  AmbientPresenceIcon icon;

  private int messageColor;

  private AmbientType ambientType;
  private String userJabberId;
  private String userName;
  private Origin origin;
  private boolean uploadEnabled;
  private boolean ambientAllowed;
  /**
   * Computed once in onCreateView; true only for origin LIST or SETTINGS with a non-empty user id.
   */
  private boolean hasEligibleOrigin;

  private ConversationOpenTask messageSender;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    View mainView = super.onCreateView(inflater, parent, savedInstanceState);

    // Read once here so it is ready before onViewCreated runs.
    messageColor = getResources().getColor(R.color.ambient_popover_message);

    Bundle arguments = getArguments();
    if (arguments != null) {
      // AmbientType.valueOf throws for a name that is not a constant, and the catch sets the field
      // (not the local) to null, so an unknown name leaves no presence type.
      try {
        String ambientType = arguments.getString("AMBIENT_TYPE", null);
        if (ambientType != null) {
          this.ambientType = AmbientType.valueOf(ambientType);
        }
      } catch (Exception e) {
        ambientType = null;
      }

      uploadEnabled = arguments.getBoolean("UPLOAD_SETTING");
      // Uses the ambientType field after parsing, which may still be null when the argument was
      // absent or invalid.
      ambientAllowed = SettingsController.getInstance().isAmbientPresenceEnabled(ambientType);

      userJabberId = arguments.getString("EXTRA_USER_JID");
      origin = (Origin) arguments.getSerializable("ORIGIN");
      // Example: origin LIST with user id "a" gives true; origin ME, origin CONVERSATION, a null
      // origin or an empty id gives false.
      hasEligibleOrigin = origin != null && origin != Origin.CONVERSATION && origin != Origin.ME && hasUserJabberId();
      userName = arguments.getString("EXTRA_USER_NAME");
    }
    return mainView;
  }

  @Override
  public void onViewCreated(View mainView, Bundle savedInstanceState) {
    super.onViewCreated(mainView, savedInstanceState);

    // The icon must be set before the next line moves the custom container up by a 20dp negative
    // top margin so it overlaps the card top.
    updateIcon();

    ((ViewGroup.MarginLayoutParams) getCustomContainer().getLayoutParams()).topMargin = -BaseViewUtils.dpToPx(20.0F);

    // Title and message are only set and made visible when the subclass returns non-null;
    // otherwise the base class's view state stands.
    String subtitle = getTitle();
    if (subtitle != null) {
      getTitleView().setText(subtitle);
      getTitleView().setVisibility(View.VISIBLE);
    }

    String message = getSubtitle();
    if (message != null) {
      getMessageView().setText(message);
      getMessageView().setVisibility(View.VISIBLE);
    }

    // The listener is attached before updateButtons, so updateButtons can replace it with the
    // send-message handler.
    if (hasPrimaryButtonText()) {
      getPrimaryButton().setOnClickListener(clickListener);
      updateButtons();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // When location is on after returning from request 11, the ambient setting is turned on and
    // location is stored as enabled. The card closes either way.
    if (requestCode == 11) {
      if (App.getInstance().isLocationEnabled()) {
        SettingsController.getInstance().updateAmbientSetting(ambientType, true, uploadEnabled);
        SettingsController.getInstance().loadSettings(false).getAppSettings().setLocationEnabled(true);
      }
      startExitAnimation();
    }
    // The superclass still gets every result, including request 11.
    super.onActivityResult(requestCode, resultCode, data);
  }

  protected boolean isAmbientAllowed() {
    return ambientAllowed;
  }

  @Override
  protected void updateButtons() {
    super.updateButtons();
    // This replaces the default listener set in onViewCreated with one that opens a conversation
    // with this user.
    if (canSendMessage()) {
      getPrimaryButton().setText(getString(R.string.ambient_card_send_message, getUserName()));
      getPrimaryButton().setOnClickListener(this::onSendMessageClicked);
    }
  }

  /**
   * Builds a ConversationOpenTask for the single stored user id, then closes the card.
   */
  private void onSendMessageClicked(View view) {
    messageSender = new ConversationOpenTask(getActivity(), Lists.newArrayList(userJabberId));
    startExitAnimation();
  }

  protected void updateIcon() {
    icon.setPresence(AmbientPresenceUtil.PresenceLocation.POPOVER, ambientType, false);
  }

  protected String getUserName() {
    return userName;
  }

  protected abstract String getTitle();

  protected abstract String getSubtitle();

  /**
   * A button shows either to send a message or, when the presence type is not allowed, with the
   * default listener; an allowed type opened from ME shows no button.
   */
  @Override
  public boolean hasPrimaryButtonText() {
    return canSendMessage() || !ambientAllowed;
  }

  /**
   * Requires both an eligible origin and an allowed presence type, so a disallowed type never
   * offers messaging.
   */
  protected boolean canSendMessage() {
    return hasEligibleOrigin && isAmbientAllowed();
  }

  private boolean hasUserJabberId() {
    return !StringUtils.isEmpty(userJabberId);
  }

  /**
   * Where the card was opened from; only LIST and SETTINGS allow the send-message button.
   */
  public enum Origin {
    ME, LIST, CONVERSATION, SETTINGS
  }

}
