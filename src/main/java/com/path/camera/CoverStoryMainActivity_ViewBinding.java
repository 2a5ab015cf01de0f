/*
 * Binds the cover story main activity's view fields to views found by id inside a source view, and
 * releases them again. The constructor performs every lookup up front, casts each view to its
 * declared widget class, and writes it into the activity. unbind nulls those fields and the stored
 * activity reference, and throws if it is called a second time.
 */
package com.path.camera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.CoverstoryViewPager;
import com.path.views.CoverStoryProgressView;
import com.path.views.CoverStoryRecyclerView;
import com.path.views.SpringImageView;

/**
 * Holds the activity only while bound; unbind clears the reference.
 */
public class CoverStoryMainActivity_ViewBinding implements Unbinder {
  private CoverStoryMainActivity target;

  public CoverStoryMainActivity_ViewBinding(CoverStoryMainActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class throws, with the quoted field name in the message,
    // and the remaining fields are left unassigned.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CoverstoryViewPager.class);
    target.summaryText = Utils.findRequiredViewAsType(source, R.id.summary_text, "field 'summaryText'", TextView.class);
    target.summaryLoveIcon = Utils.findRequiredViewAsType(source, R.id.summary_love_icon, "field 'summaryLoveIcon'", ImageView.class);
    // The field and id spellings must match the activity and layout exactly, because the binding
    // refers to both by these names.
    target.soundButtton = Utils.findRequiredViewAsType(source, R.id.sound_buttton, "field 'soundButtton'", SpringImageView.class);
    target.postButton = Utils.findRequiredViewAsType(source, R.id.post_button, "field 'postButton'", SpringImageView.class);
    target.moreButton = Utils.findRequiredViewAsType(source, R.id.more_button, "field 'moreButton'", SpringImageView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", CoverStoryRecyclerView.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", SpringImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", CoverStoryProgressView.class);
    target.footerWrapper = Utils.findRequiredViewAsType(source, R.id.footer_wrapper, "field 'footerWrapper'", FrameLayout.class);
    target.retryButton = Utils.findRequiredViewAsType(source, R.id.retry_button, "field 'retryButton'", TextView.class);
    target.retryWrapper = Utils.findRequiredViewAsType(source, R.id.retry_wrapper, "field 'retryWrapper'", FrameLayout.class);
    target.loveButton = Utils.findRequiredViewAsType(source, R.id.love_button, "field 'loveButton'", SpringImageView.class);
  }

  @Override
  public void unbind() {
    // Works through a local copy so the fields can be cleared after the member reference is
    // nulled.
    CoverStoryMainActivity target = this.target;
    // Rejects a repeated unbind before changing any state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same thirteen fields set in the constructor.
    target.viewPager = null;
    target.summaryText = null;
    target.summaryLoveIcon = null;
    target.soundButtton = null;
    target.postButton = null;
    target.moreButton = null;
    target.recycler = null;
    target.closeBtn = null;
    target.progress = null;
    target.footerWrapper = null;
    target.retryButton = null;
    target.retryWrapper = null;
    target.loveButton = null;
  }
}
