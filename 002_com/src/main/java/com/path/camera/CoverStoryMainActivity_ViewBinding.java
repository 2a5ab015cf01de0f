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
 * Same contract as the camera binding: one target, views looked up under source, cleared exactly
 * once.
 */
public class CoverStoryMainActivity_ViewBinding implements Unbinder {
  private CoverStoryMainActivity target;

  public CoverStoryMainActivity_ViewBinding(CoverStoryMainActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.b(source, R.id.view_pager, "field 'viewPager'", CoverstoryViewPager.class);
    target.summaryText = Utils.b(source, R.id.summary_text, "field 'summaryText'", TextView.class);
    target.summaryLoveIcon = Utils.b(source, R.id.summary_love_icon, "field 'summaryLoveIcon'", ImageView.class);
    // The field and id are both spelled soundButtton, and the description string has to match that
    // spelling.
    target.soundButtton = Utils.b(source, R.id.sound_buttton, "field 'soundButtton'", SpringImageView.class);
    target.postButton = Utils.b(source, R.id.post_button, "field 'postButton'", SpringImageView.class);
    target.moreButton = Utils.b(source, R.id.more_button, "field 'moreButton'", SpringImageView.class);
    target.recycler = Utils.b(source, R.id.recycler, "field 'recycler'", CoverStoryRecyclerView.class);
    target.closeBtn = Utils.b(source, R.id.close_btn, "field 'closeBtn'", SpringImageView.class);
    target.progress = Utils.b(source, R.id.progress, "field 'progress'", CoverStoryProgressView.class);
    target.footerWrapper = Utils.b(source, R.id.footer_wrapper, "field 'footerWrapper'", FrameLayout.class);
    target.retryButton = Utils.b(source, R.id.retry_button, "field 'retryButton'", TextView.class);
    target.retryWrapper = Utils.b(source, R.id.retry_wrapper, "field 'retryWrapper'", FrameLayout.class);
    target.loveButton = Utils.b(source, R.id.love_button, "field 'loveButton'", SpringImageView.class);
  }

  @Override
  public void unbind() {
    CoverStoryMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw.
    this.target = null;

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
