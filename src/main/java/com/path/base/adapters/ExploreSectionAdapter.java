/*
 * Wraps another RecyclerView adapter and interleaves section header rows into its grid list.
 * setSections turns each row's startIndex, a position in the wrapped list, into an outer position.
 * toWrappedPosition maps the other way by subtracting the headers at or before a position, and
 * every delegated call goes through it. The constructor installs ExploreAdapterObserver to keep
 * counts in step and ExploreSpanSizeLookup to size items. Header rows bind by their type code, and
 * follow buttons queue follow jobs and flip the row's stored state.
 */
package com.path.base.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.AnalyticsReporter;
import com.path.jobs.NormalJobManager;
import com.path.jobs.user.FollowRequestJob;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class ExploreSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	RecyclerView.Adapter wrappedAdapter;
	private LayoutInflater inflater;
	private final Context context;
	/**
	 * The observer clears this when the wrapped adapter is empty, and while it is false the whole
	 * list, headers included, reports no items.
	 */
	boolean hasData = true;

	/**
	 * Keyed by outer position; SparseArray keeps its keys ascending, which toWrappedPosition
	 * relies on.
	 */
	private SparseArray<ExploreRow> headerRows = new SparseArray<ExploreRow>();
	private RecyclerView recyclerView;
	private int headerLayoutId;

	/**
	 * The RecyclerView must already have a GridLayoutManager, because the constructor casts it to
	 * install the span lookup.
	 */
	public ExploreSectionAdapter(Context context, int headerLayoutId, RecyclerView recyclerView, RecyclerView.Adapter wrappedAdapter) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.headerLayoutId = headerLayoutId;
		this.wrappedAdapter = wrappedAdapter;
		this.context = context;
		this.recyclerView = recyclerView;
		wrappedAdapter.registerAdapterDataObserver(new ExploreAdapterObserver(this));
		GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
		layoutManager.setSpanSizeLookup(new ExploreSpanSizeLookup(this, layoutManager));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// -100 marks a section header row
		if (viewType == -100) {
			View director =  LayoutInflater.from(context).inflate(headerLayoutId, parent, false);
			return new SectionViewHolder(director);
		}

		// Wrapped view types must not use -100, or they would be taken for headers.
		return wrappedAdapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (isSectionHeader(position)
				&& holder instanceof SectionViewHolder) {
			SectionViewHolder directHolder = (SectionViewHolder) holder;
			ExploreRow row = headerRows.get(position);
			// Type 4 is a search header: the title goes into searchHeader and the section title
			// area is hidden.
			if (row.type == 4) {
				if (directHolder.searchHeader != null) {
					directHolder.searchHeader.setText(row.title);
					directHolder.searchHeader.setVisibility(View.VISIBLE);
					directHolder.headerBackground.setBackgroundResource(R.color.path_beige_background);
				}
				directHolder.titleContainer.setVisibility(View.GONE);
				if(row.clickListener != null) {
					directHolder.searchHeader.setOnClickListener(row.clickListener);
				}
			} else {
				if (directHolder.searchHeaderSpace != null) {
					// Adds spacing above every header except one at the very top of the list.
					if (position != 0) {
						directHolder.searchHeaderSpace.setVisibility(View.VISIBLE);
					} else {
						directHolder.searchHeaderSpace.setVisibility(View.GONE);
					}
				}
				if (directHolder.searchHeader != null) {
					directHolder.searchHeader.setVisibility(View.GONE);
					directHolder.headerBackground.setBackgroundResource(R.color.white);
				}
				directHolder.titleContainer.setVisibility(View.VISIBLE);
				if (row.title != null && StringUtils.isNotEmpty(row.title)) {
					directHolder.titleContainer.setVisibility(View.VISIBLE);
					String rowTitle;
					rowTitle = row.title.toString();
					// Holders are recycled across types, so the drawables and description color
					// set by types 1 and 5 are reset first.
					directHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					directHolder.descriptionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					directHolder.descriptionText.setTextColor(
							ContextCompat.getColor(context, R.color.gray));
					if (StringUtils.isNotEmpty(row.subtitle)) {
						// E.g. title "Music" and subtitle " 12" give "Music 12", with characters 0
						// to 5 at 15dp and 5 to 8 at 14dp in the subtitle color.
						rowTitle = rowTitle + row.subtitle;
						SpannableString span = new SpannableString(rowTitle);
						span.setSpan(new ForegroundColorSpan(
										ContextCompat.getColor(context, R.color.explore_header_subtitle)),
										row.title.length(), rowTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						span.setSpan(new AbsoluteSizeSpan(15, true), 0, row.title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						span.setSpan(new AbsoluteSizeSpan(14, true), row.title.length(), rowTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						directHolder.titleText.setText(span);
					} else {
						directHolder.titleText.setText(rowTitle);
					}

					// Type 2 sets the combined text again without spans, which drops the subtitle
					// styling, and shows the description only when it is present.
					if (row.type == 2) {
						SpannableString span = new SpannableString(rowTitle);
						directHolder.titleText.setText(span);
						if (directHolder.followButton != null) {
							directHolder.followButton.setVisibility(View.GONE);
						}

						// Clears a listener that a type 1 binding may have left on the recycled
						// view.
						directHolder.descriptionText.setOnClickListener(null);
						if (StringUtils.isNotEmpty(row.description)) {
							directHolder.descriptionText.setVisibility(View.VISIBLE);
							directHolder.descriptionText.setText(row.description.toString());
						} else {
							directHolder.descriptionText.setVisibility(View.GONE);
						}

					} else if (row.type == 1) {
						// Type 1 shows a "more" link with an icon that runs the row's click
						// listener.
						directHolder.descriptionText.setVisibility(View.VISIBLE);
						directHolder.descriptionText.setText(R.string.pathtv_more);
						directHolder.descriptionText.setTextColor(ContextCompat.getColorStateList(context, R.color.explore_more_text_color_selector));
						directHolder.descriptionText.append(" ");
						directHolder.descriptionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_more_pathtv_explore, 0);
						directHolder.descriptionText.setOnClickListener(row.clickListener);
						if (directHolder.followButton != null) {
							directHolder.followButton.setVisibility(View.GONE);
						}
					} else if (row.type == 0) {
						directHolder.descriptionText.setVisibility(View.GONE);
						directHolder.descriptionText.setOnClickListener(null);
						if (directHolder.followButton != null) {
							directHolder.followButton.setVisibility(View.GONE);
						}
					} else if (row.type == 3) {
						// Types 3 and 6 both show the follow button and differ only in the
						// analytics tag passed to it.
						directHolder.descriptionText.setVisibility(View.GONE);
						if (directHolder.followButton != null) {
							directHolder.followButton.setVisibility(View.VISIBLE);
							bindFollowButton(row, directHolder.followButton, row.following, "explore_follow_button_tapped");
						}
					} else if(row.type == 6) {
						directHolder.descriptionText.setVisibility(View.GONE);
						if(directHolder.followButton != null) {
							directHolder.followButton.setVisibility(View.VISIBLE);
							bindFollowButton(row, directHolder.followButton, row.following, "videohome_follow_button_tapped");
						}
					} else if (row.type == 5) {
						// Type 5 shows the title bold with a recent-search icon and no top
						// spacing.
						SpannableString span = new SpannableString(rowTitle);
						span.setSpan(new StyleSpan(Typeface.BOLD), 0, rowTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						directHolder.titleText.setText(span);
						directHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_recent_search_home_pathtv_android, 0, 0, 0);
						if (directHolder.followButton != null) {
							directHolder.followButton.setVisibility(View.GONE);
						}
						directHolder.descriptionText.setVisibility(View.GONE);
						if (directHolder.searchHeaderSpace != null) {
							directHolder.searchHeaderSpace.setVisibility(View.GONE);
						}
					}
				} else {
					directHolder.titleContainer.setVisibility(View.GONE);
				}
			}
		} else {
			// Non-header positions are shifted back to the wrapped adapter's own positions.
			wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position));
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (isSectionHeader(position)) {
			return -100;
		}

		return wrappedAdapter.getItemViewType(toWrappedPosition(position));
	}

	/**
	 * Replaces any earlier sections. Rows are sorted by startIndex, and the sort is stable, so
	 * equal indices keep their given order. Each row is then offset by the headers before it. E.g.
	 * startIndex 0 and 3 land at positions 0 and 4, leaving wrapped items 0 to 2 at positions 1 to
	 * 3.
	 */
	public void setSections(ExploreRow[] sections) {
		this.headerRows.clear();
		Arrays.sort(sections, (ExploreRow lhs, ExploreRow rhs) -> ExploreSectionAdapter.compareSections(lhs, rhs));

		int i = 0;
		for (ExploreRow row : sections) {
			row.adapterPosition = row.startIndex + i;
			headerRows.append(row.adapterPosition, row);
			i++;
		}
		notifyDataSetChanged();
	}
	private static int compareSections(ExploreRow lhs, ExploreRow rhs) {
		if (lhs.startIndex == rhs.startIndex) {
			return 0;
		} else if (lhs.startIndex < rhs.startIndex) {
			return -1;
		} else {
			return 1;
		}
	}

	/**
	 * E.g. with headers at 0 and 4, position 5 has both headers at or before it and maps to
	 * wrapped position 3. Header positions give NO_POSITION.
	 */
	public int toWrappedPosition(int position) {
		if (isSectionHeader(position)) {
			return RecyclerView.NO_POSITION;
		}

		int headerCount = 0;

		// One step back for every header placed at or before this position
		for (int i = 0; i < headerRows.size(); i++) {
			if (headerRows.valueAt(i).adapterPosition <= position) {
				headerCount--;
			} else {
				// Keys are ascending, so the first header past the position ends the count.
				break;
			}
		}

		return position + headerCount;
	}

	public boolean isSectionHeader(int position) {
		return headerRows.get(position)!= null;
	}

	@Override
	public long getItemId(int position) {
		if (isSectionHeader(position)) {
			// Header ids count down from Integer.MAX_VALUE by header index, so the second header
			// gets MAX_VALUE - 1.
			return Integer.MAX_VALUE - headerRows.indexOfKey(position);
		}

		return wrappedAdapter.getItemId(toWrappedPosition(position));
	}

	@Override
	public int getItemCount() {
		return hasData ? wrappedAdapter.getItemCount() + headerRows.size() : 0;
	}

	/**
	 * When following, the button shows "Following", is unselected and unfollows on tap. Otherwise
	 * it shows "Follow", is selected and follows on tap. Each tap rebinds the button with the
	 * opposite state, so it toggles without a list refresh.
	 */
	public void bindFollowButton(ExploreRow row, final TextView button, boolean isFollowing, String analyticsTag) {
		if (isFollowing) {
			button.setText(R.string.text_following);
			button.setBackgroundResource(R.drawable.round_stroked_button_pathtv);
			button.setTextColor(ContextCompat.getColor(context, R.color.pathtv_following));
			button.setSelected(false);
			button.setOnClickListener(v -> onUnfollowClicked(row, button, isFollowing, analyticsTag, v));
		} else {
			button.setText(R.string.text_follow);
			button.setBackgroundResource(R.drawable.round_stroked_button_pathtv);
			button.setTextColor(ContextCompat.getColor(context, R.color.pathtv_follow));
			button.setSelected(true);
			button.setOnClickListener(v -> onFollowClicked(analyticsTag, row, button, isFollowing, v));
		}
	}

	private void onUnfollowClicked(ExploreRow row, TextView button, boolean isFollowing, String analyticsTag, View v) {
		// Queues the request, then flips the button and the row at once without waiting for the
		// job.
		NormalJobManager.getInstance().addJob(new FollowRequestJob(row.targetId, false, null));
		bindFollowButton(row, button, !isFollowing, analyticsTag);
		row.following = !isFollowing;
	}

	private void onFollowClicked(String analyticsTag, ExploreRow row, TextView button,
								 boolean isFollowing, View v) {
		// Only follow taps are reported to analytics, tagged with the row title.
		AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ExploreCellTapped, analyticsTag, row.title);
		NormalJobManager.getInstance().addJob(new FollowRequestJob(row.targetId, true, null));
		bindFollowButton(row, button, !isFollowing, analyticsTag);
		row.following = !isFollowing;
	}
}
