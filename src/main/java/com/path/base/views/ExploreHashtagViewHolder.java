/*
 * Holder whose item view must be a SpringTextView. The constructor styles it as a centered,
 * size-14, black label on a rounded white-bordered background, with sizes taken from the explore
 * view's spacing constants.
 */
package com.path.base.views;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.path.R;
import com.path.views.SpringTextView;

public class ExploreHashtagViewHolder extends RecyclerView.ViewHolder {
  public SpringTextView headlineView;
  public ExploreHashtagViewHolder(View view) {
    super(view);
    // The cast throws for any other view type; createHolder in the adapter passes a
    // SpringTextView.
    headlineView = (SpringTextView) view;
    headlineView.setBackgroundResource(R.drawable.round_stroked_button_white_border);
    headlineView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.path_black));
    headlineView.setTextSize(14);
    headlineView.setMinimumWidth(ExploreHashtagView.spacingLarge * 2);
    headlineView.setGravity(Gravity.CENTER);
    headlineView.setPadding(ExploreHashtagView.spacingMedium, 0, ExploreHashtagView.spacingMedium, 0);
    // The width wraps the text, while the height is fixed at spacingLarge; the minimum width set
    // above is twice that height.
    RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, ExploreHashtagView.spacingLarge);
    params.leftMargin = ExploreHashtagView.spacingSmall;
    params.rightMargin = ExploreHashtagView.spacingTiny;
    headlineView.setLayoutParams(params);
  }
}
