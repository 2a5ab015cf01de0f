/*
 * Binds the named child views of an already inflated permalink layout onto the fields of a
 * PermalinkFragment, then clears those fields again on unbind. The constructor looks up every view
 * by id in the given source view and stores it on the target. Unbind nulls the same fields and
 * drops the target, so it can run once per binding.
 */
package com.path.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.InOutRelativeLayout;
import com.path.base.views.PlacePhotoImageView;
import com.path.base.views.UrlPreviewLayer;
import com.path.base.views.widget.MentionableEditText;
import com.path.views.EmotionButton;

public class PermalinkFragment_ViewBinding<T extends PermalinkFragment> implements Unbinder {
  /**
   * Holds the fragment between construction and unbind; null means the bindings were already
   * cleared.
   */
  protected T target;

  /**
   * The source must already contain the whole permalink layout: each lookup is a required one, and
   * ButterKnife throws IllegalStateException naming the quoted field when an id is missing or has
   * the wrong type.
   */
  public PermalinkFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The AsType lookups also check the view's class, so a layout change to any of these ids must
    // keep a compatible view type.
    target.root = Utils.findRequiredViewAsType(source, R.id.permalink_layout_root, "field 'root'", InOutRelativeLayout.class);
    // Plain findRequiredView returns an untyped View, so these fields only need the view to exist.
    target.momentWrapper = Utils.findRequiredView(source, R.id.permalink_moment_wrapper, "field 'momentWrapper'");
    target.momentBody = Utils.findRequiredView(source, R.id.moment, "field 'momentBody'");
    target.authorPhoto = Utils.findRequiredViewAsType(source, R.id.author_photo, "field 'authorPhoto'", ImageView.class);
    target.caretWrapper = Utils.findRequiredView(source, R.id.permalink_caret_wrapper, "field 'caretWrapper'");
    target.editText = Utils.findRequiredViewAsType(source, R.id.comment_dialog_text_input, "field 'editText'", MentionableEditText.class);
    target.commentView = Utils.findRequiredViewAsType(source, R.id.comment_view, "field 'commentView'", LinearLayout.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.comment_dialog_send_button, "field 'sendButton'", TextView.class);
    target.commentDialog = Utils.findRequiredViewAsType(source, R.id.comment_dialog, "field 'commentDialog'", ViewGroup.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.permalink_scroll, "field 'scrollView'", ScrollView.class);
    target.focusOff = Utils.findRequiredView(source, R.id.focus_off, "field 'focusOff'");
    target.seenItRow = Utils.findRequiredViewAsType(source, R.id.permalink_seen_it_row, "field 'seenItRow'", ViewGroup.class);
    target.emotionButton = Utils.findRequiredViewAsType(source, R.id.permalink_seenit_emotion_button, "field 'emotionButton'", EmotionButton.class);
    target.loadingRefreshView = Utils.findRequiredView(source, R.id.permalink_loading_refresh_view, "field 'loadingRefreshView'");
    target.stickerKeyboardPlaceholder = Utils.findRequiredViewAsType(source, R.id.sticker_keyboard, "field 'stickerKeyboardPlaceholder'", FrameLayout.class);
    target.addStickerButton = Utils.findRequiredViewAsType(source, R.id.add_sticker_button, "field 'addStickerButton'", ImageView.class);
    target.stickerKeyboardWedge = Utils.findRequiredView(source, R.id.sticker_keyboard_wedge, "field 'stickerKeyboardWedge'");
    target.mentionFriendListLayer = Utils.findRequiredViewAsType(source, R.id.mention_friendlist_layer, "field 'mentionFriendListLayer'", RelativeLayout.class);
    target.urlPreviewLayer = Utils.findRequiredViewAsType(source, R.id.url_preview_area, "field 'urlPreviewLayer'", UrlPreviewLayer.class);
    target.shareMemory = Utils.findRequiredViewAsType(source, R.id.share_memory, "field 'shareMemory'", TextView.class);
    target.placePhotoParent = Utils.findRequiredViewAsType(source, R.id.place_photo_parent, "field 'placePhotoParent'", ViewGroup.class);
    target.placePhotoGray = Utils.findRequiredViewAsType(source, R.id.place_photo_grayscale, "field 'placePhotoGray'", PlacePhotoImageView.class);
    target.placePhoto = Utils.findRequiredViewAsType(source, R.id.place_photo, "field 'placePhoto'", PlacePhotoImageView.class);
    target.placePhotoDivider = Utils.findRequiredView(source, R.id.place_photo_divider, "field 'placePhotoDivider'");
    target.scrollviewOnlyChild = Utils.findRequiredViewAsType(source, R.id.scrollview_only_child, "field 'scrollviewOnlyChild'", ViewGroup.class);
  }

  /**
   * Releases the fragment's view references so the fragment no longer holds views once they are
   * gone.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind on the same binding fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled, so a field added to one list must be added to
    // the other.
    target.root = null;
    target.momentWrapper = null;
    target.momentBody = null;
    target.authorPhoto = null;
    target.caretWrapper = null;
    target.editText = null;
    target.commentView = null;
    target.sendButton = null;
    target.commentDialog = null;
    target.scrollView = null;
    target.focusOff = null;
    target.seenItRow = null;
    target.emotionButton = null;
    target.loadingRefreshView = null;
    target.stickerKeyboardPlaceholder = null;
    target.addStickerButton = null;
    target.stickerKeyboardWedge = null;
    target.mentionFriendListLayer = null;
    target.urlPreviewLayer = null;
    target.shareMemory = null;
    target.placePhotoParent = null;
    target.placePhotoGray = null;
    target.placePhoto = null;
    target.placePhotoDivider = null;
    target.scrollviewOnlyChild = null;

    // Clearing the target is what makes a repeat unbind hit the state check above.
    this.target = null;
  }
}
