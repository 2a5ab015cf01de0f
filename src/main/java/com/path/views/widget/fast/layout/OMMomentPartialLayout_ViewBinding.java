/*
 * Connects OMMomentPartialLayout's public view fields to children of a source view by id,
 * following ButterKnife's Unbinder pattern. The constructor looks each view up, and unbind sets
 * them back to null. Only captionArea is optional and may stay null; every other lookup requires a
 * view of the given type. unbind may run only once, because it clears target and throws
 * IllegalStateException on a second call.
 */
package com.path.views.widget.fast.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.ProgressBarView;
import com.path.base.views.UrlPreviewLayout;
import com.path.base.views.widget.CacheableImageView;
import com.path.base.views.widget.CacheableLinkifiedTextView;
import com.path.views.EmotionButton;

public class OMMomentPartialLayout_ViewBinding implements Unbinder {
  private OMMomentPartialLayout target;

  public OMMomentPartialLayout_ViewBinding(OMMomentPartialLayout target, View source) {
    this.target = target;

    // Optional lookup: a layout without caption_area leaves this null instead of throwing.
    target.captionArea = Utils.findOptionalViewAsType(source, R.id.caption_area, "field 'captionArea'", LinearLayout.class);
    // Required lookups throw when the id is missing or the view has another type, and the quoted
    // field name goes into the message.
    target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", CacheableLinkifiedTextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.caption_date, "field 'date'", TextView.class);
    target.seenItRow = Utils.findRequiredViewAsType(source, R.id.permalink_seen_it_row, "field 'seenItRow'", ViewGroup.class);
    target.emotionButton = Utils.findRequiredViewAsType(source, R.id.permalink_seenit_emotion_button, "field 'emotionButton'", EmotionButton.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.video_play_button, "field 'playButton'", CacheableImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBarView.class);
    target.urlPreviewLayout = Utils.findRequiredViewAsType(source, R.id.url_preview_om_comment, "field 'urlPreviewLayout'", UrlPreviewLayout.class);
    target.viewCommentsBtn = Utils.findRequiredViewAsType(source, R.id.view_comments_btn, "field 'viewCommentsBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    OMMomentPartialLayout target = this.target;
    // Clearing target before the fields makes any later unbind throw instead of touching the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.captionArea = null;
    target.caption = null;
    target.date = null;
    target.seenItRow = null;
    target.emotionButton = null;
    target.playButton = null;
    target.progressBar = null;
    target.urlPreviewLayout = null;
    target.viewCommentsBtn = null;
  }
}
