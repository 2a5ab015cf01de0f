/*
 * Shows each entry of the owning explore view's current item as a rounded pill of headline text.
 * Binding shortens long headlines and greys a leading '#'. It also wires a tap, which posts a
 * search navigation event and logs an analytics event, and a long press. For employee sessions
 * inside an activity, the long press offers a report-and-block dialog. The list in
 * exploreView.item.data is read at call time by both the count and the binding, so they reflect
 * whatever the owning view holds at that moment.
 */
package com.path.base.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.base.UserSession;
import com.path.base.dialog.DialogBuilder;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.internaluri.providers.ExploreSearchResultUri;
import com.path.server.path.model2.ExploreData;
import com.path.views.SpringTextView;

import org.apache.commons.lang3.StringUtils;

class ExploreHashtagAdapter extends RecyclerView.Adapter<ExploreHashtagViewHolder> {

  /**
   * The owning view: its item supplies the data list and section fields, and it carries out the
   * actual hashtag report.
   */
  final ExploreHashtagView exploreView;
  ExploreHashtagAdapter(ExploreHashtagView exploreView){
    this.exploreView = exploreView;
  }

  @Override
  public void onBindViewHolder(ExploreHashtagViewHolder holder, int position) {
    bindHolder(holder, position);
  }

  @Override
  public ExploreHashtagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  public ExploreHashtagViewHolder createHolder(ViewGroup parent, int viewType) {
    // Each holder wraps a fresh spring text view; the holder's constructor applies the styling and
    // layout params.
    return new ExploreHashtagViewHolder(new SpringTextView(parent.getContext()));
  }

  public void bindHolder(ExploreHashtagViewHolder holder, int position) {
    // Reads the entry straight from the owner's list; getItemCount reports 0 when the item or its
    // data is null, so the positions bound here fall inside that list.
    final ExploreData data = exploreView.item.data.get(position);
    // Null entries or headlines clear the recycled holder's text and listeners.
    if (data == null || data.headline == null) {
      holder.headlineView.setText(null);
      holder.headlineView.setOnClickListener(null);
      holder.headlineView.setOnLongClickListener(null);
      return;
    }

    // Headlines over 20 characters keep their first 20 and gain "...". For example, a 26-character
    // tag shows as 20 characters plus the ellipsis, 23 in all.
    if (StringUtils.isNotEmpty(data.headline) && data.headline.length() > 20) {
      holder.headlineView.setText(data.headline.subSequence(0, 20) + "...");
    } else {
      holder.headlineView.setText(data.headline);
    }

    // make the '#' symbol grey
    if (StringUtils.isNotEmpty(holder.headlineView.getText()) && ((String) holder.headlineView.getText()).startsWith("#")) {
      // The span is built from the displayed text, so the 20-char cut is kept for '#' headlines.
      CharSequence headline = holder.headlineView.getText().toString();
      SpannableStringBuilder spannableStr = new SpannableStringBuilder(headline);
      ForegroundColorSpan greySpan = new ForegroundColorSpan(ContextCompat.getColor(holder.headlineView.getContext(), R.color.path_grey));
      // The grey span covers only index 0, the '#', and the black span covers index 1 to the end
      // of the displayed text.
      spannableStr.setSpan(greySpan, 0, 1, 0);
      ForegroundColorSpan blackSpan = new ForegroundColorSpan(ContextCompat.getColor(holder.headlineView.getContext(), R.color.path_black));
      spannableStr.setSpan(blackSpan, 1, headline.length(), 0);
      holder.headlineView.setText(spannableStr);
    }
    // The lambda captures this bind's data and position, so rebinding a recycled holder replaces
    // the listener with the new entry's values.
    holder.headlineView.setOnClickListener((View view) -> ExploreHashtagAdapter.this.reportHeadlineTap(data, position, view));
    // The tag keeps the untruncated headline, because the visible text may have been cut to 20
    // characters.
    holder.headlineView.setTag(data.headline);
    holder.headlineView.setOnLongClickListener((View view) -> ExploreHashtagAdapter.this.showReportMenu(view));
  }

  /**
   * Opens the search result for the headline with the source "explore_tab", then tracks the tap.
   * The event carries the section index, title and layout type from the owner's item, plus the
   * tapped entry's type, landing target, id and icon type.
   */
  private void reportHeadlineTap(final ExploreData data, int position, View view) {
    NavigationBus.postInternalUriEvent(new ExploreSearchResultUri(data.headline, "explore_tab"));
    AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ExploreCellTapped, "section_index", exploreView.item.index, "item_index", position, "section_title", exploreView.item.title,
                                          "user_id", "", "layout_type", exploreView.item.sectionType, "type", data.type, "landing_target", data.landingTarget,
                                          "headline", data.headline, "ExploreTopHashtag", data.id, "icon_type", data.iconType);
  }

  private boolean showReportMenu(View view) {
    // Returning false leaves the long press unconsumed, and no dialog is shown when the section
    // has no data or the view is not a TextView.
    if(exploreView.item.data == null || !(view instanceof TextView)) {
      return false;
    }
    final Context ctx = view.getContext();
    // The menu is offered only to employee sessions, and the dialog builder needs an Activity
    // context.
    if(!UserSession.getInstance().isEmployee() || !(ctx instanceof Activity)) {
      return false;
    }

    DialogBuilder builder = new DialogBuilder(((Activity) ctx));
    // The single menu entry runs reportHeadline with the same context and view when it is picked.
    builder.addLabelItem(ctx.getString(R.string.report_and_block), () -> reportHeadline(ctx, view));
    builder.show();

    // Returning true consumes the long press once the dialog is shown.
    return true;
  }

  private void reportHeadline(Context ctx, View view) {
    // Reports the full headline stored in the tag, falling back to the text as shown.
    final Object tag = view.getTag();
    final String headline = tag instanceof String ? (String) tag : ((TextView)view).getText().toString();
    exploreView.reportHashtag(ctx,headline);
  }

  @Override
  public int getItemCount() {
    // Counts 0 when the owner has no item or the item has no data list.
    return exploreView.item != null && exploreView.item.data != null ? exploreView.item.data.size() : 0;
  }
}
