/*
 * Backs the feed ListView with rows from a lazily built row-model list, where each position has a
 * stub and its row model may be built later. getView inflates a layout for the stub. It binds the
 * row model at once when that model exists; otherwise it shows a placeholder and rebinds when the
 * model is rendered. A FeedDataAdapter delivers pages through a listener that this adapter
 * installs while started. Newer and older loads are triggered by scroll position and guarded by
 * the contract's fetching state. Lifecycle callbacks register event-bus handlers that refresh,
 * remove or reload rows, and a delayed idle task marks unseen moments, fills placeholders and
 * prefetches.
 */
package com.path.activities.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.path.R;
import com.path.activities.KirbyPhotoDialogFragment;
import com.path.activities.KirbyVideoActivityBuilder;
import com.path.activities.feed.contract.FeedContract;
import com.path.activities.feed.dataAdapters.FeedDataAdapter;
import com.path.activities.feed.dataAdapters.MomentModelStub;
import com.path.base.App;
import com.path.base.Environment;
import com.path.base.UserSession;
import com.path.base.activities.BaseActivity;
import com.path.base.controllers.StoreController;
import com.path.base.dialogs.SafeToast;
import com.path.base.events.application.DownloadCompletedEvent;
import com.path.base.events.application.DownloadProgressEvent;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.purchase.NewPurchaseEvent;
import com.path.base.jobs.BaseJobManagerImpl;
import com.path.base.jobs.JobManager;
import com.path.base.prefs.BuildPrefs;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.util.PaymentUtil;
import com.path.base.util.ScrollAwareImageLoader;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.CachedDownloadUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.base.views.helpers.ScrollVelocityTracker;
import com.path.base.views.listeners.BaseProfilePhotoClickUtil;
import com.path.common.util.Ln;
import com.path.common.util.ObjectUtil;
import com.path.common.util.ViewTags;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.view.ViewRecycler;
import com.path.controllers.MomentController;
import com.path.dialogs.BaseNudgeDialog;
import com.path.dialogs.MediaActionDialogHelper;
import com.path.events.feed.FeedInvalidatedEvent;
import com.path.events.feed.RefreshFeedEvent;
import com.path.events.moment.MomentDeletedEvent;
import com.path.events.moment.MomentFetchedEvent;
import com.path.events.moment.MomentUpdatedEvent;
import com.path.events.moment.MomentUploadedEvent;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.moments.MomentUri;
import com.path.server.path.model2.Ambient;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Nudge;
import com.path.util.KirbyActivityHelper;
import com.path.util.LazyFeedRowModelList;
import com.path.util.ScrollPosition;
import com.path.util.WorkoutMapFactory;
import com.path.views.EmotionButton;
import com.path.views.helpers.KirbyViewHelper;
import com.path.views.holders.FeedViewHolder;
import com.path.views.listeners.MomentClickUtil;
import com.path.views.menu.MomentClickHandler;
import com.path.views.widget.FeedCommentsLayoutCompanion;
import com.path.views.widget.FeedLayoutCache;
import com.path.views.widget.fast.layout.FeedLayout;
import com.path.views.widget.fast.layout.MomentMediaPartialLayout;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Acts as adapter, scroll listener and recycler listener for the same ListView, and receives feed
 * mode, feed type, lifecycle and state callbacks from the contract it registers with in the
 * constructor.
 */
public class FeedAdapter3 extends BaseAdapter implements AbsListView.OnScrollListener, AbsListView.RecyclerListener, FeedAdapterInterface, FeedContract.FeedModeListener, FeedContract.FeedTypeListener, FeedContract.FragmentLifecycleListener, FeedContract.SavesInstanceState, FeedContract.SetDataAdapterListener {

	/**
	 * Computed once, at class initialization, from the application instance rather than from any
	 * activity.
	 */
	public static final int ROW_DIMENSION_PX = App.getInstance().getResources().getDimensionPixelSize(2131558562);

	/**
	 * The injected fields are filled by App.inject at the start of the constructor, so nothing may
	 * read them before that call.
	 */
	@Inject EventBus eventBus;
	@Inject UserSession userSession;
	@Inject MomentController momentController;
	@Inject CachedDownloadUtil downloadUtil;
	@Inject JobManager jobManager;
	@Inject BaseProfilePhotoClickUtil profilePhotoClickUtil;
	@Inject MediaActionDialogHelper mediaDialogHelper;
	@Inject HttpCachedImageLoader httpImageLoader;

	/**
	 * Receives scroll state and first visible position; its velocity is passed to the image loader
	 * as the scroll offset in onScroll.
	 */
	private final ScrollVelocityTracker velocityTracker = new ScrollVelocityTracker();

	final Activity activity;
	final FeedContract contract;
	final View.OnClickListener clickListener;
	final View.OnClickListener buttonClickListener;
	final LayoutInflater layoutInflater;
	final WorkoutMapFactory workoutMapFactory;
	/**
	 * Holds a stub for every position and builds row models lazily through convertMoments, ordered
	 * by the data adapter's comparator.
	 */
	final LazyFeedRowModelList rowModels;
	final float lineSpacing, avatarSize, iconSize, bodyPadding, marginSize;
	final int avatarInset;
	final Resources resources;
	final String currentUserId;
	final MomentClickUtil momentClickUtil;
	final MomentClickHandler momentClickHandler;
	final ScrollAwareImageLoader<String> scrollImageLoader;
	final ArrayList<String> seenIds;
	final View.OnLongClickListener longClickListener;

	/**
	 * Used as the force flag when collectVisibleItems starts a top load, then cleared; onStart
	 * also clears it.
	 */
	private boolean pendingTopLoad = false;

	/**
	 * Set by the first non-null delivery that arrives while the data adapter is not loading; reset
	 * in onStart so that first-page event is logged once per start.
	 */
	boolean initialDataReady;

	FeedDataAdapter dataAdapter;
	/**
	 * -1 means no state was restored; a restored value of at least 1 is passed as the count
	 * argument of loadFeedAbove.
	 */
	private int savedCount = -1;
	ListView listView;
	/**
	 * Restored from saved state and applied once, after the first data delivery that adds rows,
	 * then dropped.
	 */
	ScrollPosition savedScrollPosition;
	/**
	 * Adapter positions without headers; -1981 marks an unknown end. ensureVisibleRange fills
	 * unknown ends lazily and onScroll overwrites both.
	 */
	int firstVisibleIndex;
	int lastVisibleIndex;
	/**
	 * Stable id of the video moment the user last tapped; a matching download completion opens it.
	 * Cleared on stop, or when that row is scrapped during a scroll.
	 */
	String pendingStableId;
	/**
	 * Seeded from nanoTime and incremented in each onStop, so a value read from getGeneration
	 * changes once the adapter has been stopped.
	 */
	private long generation;

	public FeedAdapter3(Activity activity, FeedContract contract, FeedDataAdapter dataAdapter, WorkoutMapFactory map, InternalUriProvider internalUriProvider, ListView listView) {
		// Must come first, because userSession and httpImageLoader are read a few lines below.
		App.inject(this);
		generation = System.nanoTime();
		// The list is built before the dataAdapter field is assigned, so convertMoments returns an
		// empty list until onDataAdapterSet sets it.
		rowModels = new LazyFeedRowModelList(dataAdapter.getComparator(), new LazyFeedRowModelList.Listener() {
			@Override
			public List<? extends MomentRowModel> convert(Collection<Moment> moments) {
				return convertMoments(moments);
			}
		});
		this.contract = contract;
		this.activity = activity;
		resources = activity.getResources();
		layoutInflater = activity.getLayoutInflater();
		this.workoutMapFactory = map;
		this.listView = listView;
		currentUserId = userSession.getUserId();
		scrollImageLoader = new ScrollAwareImageLoader<String>(httpImageLoader);
		seenIds = new ArrayList<String>(10);
		// Registration returns the bundle this adapter's toBundle wrote earlier, or null; the keys
		// read below match those written there.
		Bundle restoredFrom = contract.register(this);
		if (restoredFrom != null) {
			savedScrollPosition = restoredFrom.getParcelable("scrollPosition");
			savedCount = restoredFrom.getInt("count",-1);
		}
		avatarSize = resources.getDimension(R.dimen.moment_avatar_size);
		bodyPadding = resources.getDimension(R.dimen.moment_padding);
		lineSpacing = resources.getDimension(R.dimen.moment_line_spacing);
		iconSize = resources.getDimension(R.dimen.default_icon_size_small);
		marginSize = resources.getDimension(R.dimen.moment_row_spacing);
		avatarInset = resources.getDimensionPixelSize(R.dimen.moment_avatar_inset);
		// Walks from the tapped view up through its parents. Each ancestor tagged with a
		// FeedViewHolder is handled according to its moment type. The walk goes on to the root
		// after a match, so every tagged ancestor is handled.
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				View listener = view;

				while (listener != null) {
					try {
						Object tag = ViewTags.getTag(listener);
						if (tag != null) {
							Ln.d("Found tag %s", tag.getClass());
							if (tag instanceof FeedViewHolder) {
								FeedViewHolder holder = (FeedViewHolder) tag;
								Moment moment = holder.getMoment();
								if (moment != null) {
									// Book, movie, tv and music record a play and open the overlay
									// player at the media view. Video goes to download-or-open,
									// and photo opens the photo dialog. Ambient opens the
									// subscribe popup only for a shop purchase with a product id;
									// other types do nothing.
									switch (moment.type) {
										case book: {
											momentController.recordPlay(moment.id);
											OverlayPlayer.play(moment.getBook(), (View) holder.sharedHolder.mediaView);
											break;
										}
										case movie: {
											momentController.recordPlay(moment.id);
											OverlayPlayer.play(moment.getMovie(), (View) holder.sharedHolder.mediaView);
											break;
										}
										case tv: {
											momentController.recordPlay(moment.id);
											OverlayPlayer.play(moment.getTv(), holder.sharedHolder.mediaView);
											break;
										}
										case music: {
											momentController.recordPlay(moment.id);
											OverlayPlayer.play(moment.getItunesMusic(), (View) holder.sharedHolder.mediaView);
											break;
										}
										case video: {
											handleVideoClick(moment);
											break;
										}
										case photo: {
											// listener is the tagged ancestor at this point, so
											// the picture partial is searched within that row.
											KirbyPhotoDialogFragment.showPhotoDialog((BaseActivity) activity, moment, listener.findViewById(R.id.feed_picture_partial));
											break;
										}
										case ambient: {
											if (moment.ambient.subtype == Moment.SubType.shop_purchase && moment.ambient.feedPurchase != null && moment.ambient.feedPurchase.productId != null) {
												StoreController.getInstance().openSubscribePopup(activity, moment.ambient.feedPurchase.productId, PaymentUtil.Source.feed, null);
											}
											break;
										}
									}
								}
							}
						}
						ViewParent parent = listener.getParent();
						if (parent instanceof View) {
							listener = (View) parent;
						} else
							listener = null;
					} catch (Exception e) {
						Ln.d("photo click but cannot find valid parent holder :/");
						break;
					}
				}

			}
		};

		// The clicked view must be an EmotionButton. Visible buttons are refreshed first. For
		// another user's distance ambient moment, a nudge dialog is shown; it is created on first
		// need and reused by this listener. All other cases go to onMomentTapped.
		buttonClickListener = new View.OnClickListener() {
			private FeedNudgeDialog nudgeDialog;

			@Override
			public void onClick(View view) {
				Ln.d("Feed item button clicked");
				EmotionButton button = (EmotionButton) view;
				Moment moment = button.getMoment();
				refreshVisibleItems();
				if (!moment.getUser().getId().equals(currentUserId) && moment.ambient != null && moment.ambient.subtype == Moment.SubType.distance) {
					if (nudgeDialog == null)
						nudgeDialog = new FeedNudgeDialog(activity);
					nudgeDialog.show(button, button.getMoment().getUser());
					return;
				}

				onMomentTapped(moment, view);
			}
		};

		// Uses the same upward walk as clickListener, opening the media dialog for each tagged
		// ancestor. It returns false, so the long click is not reported as consumed.
		longClickListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				View listener = view;

				while (listener != null) {
					try {
						Object tag = ViewTags.getTag(listener);
						if (tag != null) {
							Ln.d("Found tag %s", tag.getClass());
							if (tag instanceof FeedViewHolder) {
								FeedViewHolder holder = (FeedViewHolder) tag;
								Moment moment = holder.getMoment();
								mediaDialogHelper.setupDialog(activity, moment);
								mediaDialogHelper.showDialog();
							}
						}
						ViewParent parent = listener.getParent();
						if (parent instanceof View)
							listener = (View) parent;
						else
							listener = null;
					} catch (Exception e) {
						Ln.d("photo click but cannot find valid parent holder :/");
						break;
					}
				}
				return false;
			}
		};

		momentClickUtil = new MomentClickUtil(activity, true);
		momentClickHandler = new MomentClickHandler(activity, true);
		// Starts with an unknown visible range, before any rows exist.
		resetVisibleRange();
		// A data adapter passed in here is installed by the same path as a later swap: listener
		// attached, rows cleared and the first top load started.
		if (dataAdapter != null)
			onDataAdapterSet(dataAdapter);
	}

	/**
	 * Called by the row-model list whenever it builds models. Each model is attached to this
	 * adapter so it can reach it through its adapter field; with no data adapter the result is
	 * empty.
	 */
	final List<? extends MomentRowModel> convertMoments(Collection<Moment> moments) {
		final List<? extends MomentRowModel> rowModels;
		if (dataAdapter == null)
			rowModels = Collections.emptyList();
		else {
			rowModels = dataAdapter.toRowModels(moments);
			for(MomentRowModel rowModel : rowModels) {
				rowModel.attach(this);
			}
		}
		return rowModels;
	}

	/**
	 * Hook for taps that the nudge check does not handle; its body is empty here.
	 */
	void onMomentTapped(Moment moment, View view) {
	}

	/**
	 * Acts only while the activity helper reports the activity active. It then records a play and
	 * starts the video activity for a result.
	 */
	final void openVideo(Moment moment) {
		if (KirbyActivityHelper.from(activity).isActive()) {
			momentController.recordPlay(moment.id);
			Intent intent = KirbyVideoActivityBuilder.intentForMoment(activity, moment);
			activity.startActivityForResult(intent, 5);
		}
	}

	/**
	 * The id is remembered before anything else, so a download started below can open the video
	 * through the DownloadCompletedEvent handler. A valid local file opens at once; otherwise the
	 * download request is started if one exists.
	 */
	private void handleVideoClick(Moment moment) {
		pendingStableId = moment.getStableUniqueId();
		if (moment.getLocalVideoIfValid() != null) {
			openVideo(moment);
		} else if (moment.getVideoDownloadRequest() != null) {
			downloadUtil.download(moment.getVideoDownloadRequest());
		}
	}

	public Context getContext() {
		return activity;
	}

	@Override
	public int getCount() {
		return rowModels.size();
	}

	@Override
	public Object getItem(int position) {
		return getStub(position);
	}

	/**
	 * Stubs exist for every position even when the row model has not been built yet.
	 */
	public MomentModelStub getStub(int position) {
		return rowModels.getStubAt(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public long getGeneration() {
		return generation;
	}

	/**
	 * Reports the list size to the contract after every add, whether or not the model was
	 * accepted.
	 */
	public boolean addRowModel(MomentRowModel rowModel, LazyFeedRowModelList.TraverseHint hint) {
		boolean added = rowModels.add(rowModel, hint);
		contract.setItemCount(rowModels.size());
		return added;
	}

	final void loadNewerDefault() {
		loadNewer(false);
	}

	/**
	 * Returns early when there is no data adapter or the fetch state is busy, and, unless forced,
	 * when the top is exhausted. The scan takes the stub at position 0 as largestStub and the
	 * first non-local stub as smallestNonPendingStub. Example: stubs [local A, local B, remote C]
	 * give A and C. With all stubs local the second is null, and with no rows both are null.
	 */
	private void loadNewer(boolean force) {
		if (dataAdapter == null)
			return;
		if (contract.getDataFetchingState().isBusy())
			return;
		if (!force && contract.getDataFetchingState().isTopExhausted()) {
			return;
		}
		// Marks the top as loading before the request; the last argument is true when the adapter
		// reports no more data.
		contract.setTopLoading(true,false, !dataAdapter.isMoreAvailable());
		MomentModelStub largestStub = null, smallestNonPendingStub = null;
		for(int i = 0; i < getCount(); i++) {
			MomentModelStub stub = getStub(i);
			if(largestStub == null)
				largestStub = stub;
			if(!stub.isLocal()) {
				smallestNonPendingStub = stub;
				break;
			}
		}
		// A count below 1, including the -1 default, is sent as null.
		if(savedCount < 1) {
			dataAdapter.loadFeedAbove(smallestNonPendingStub, largestStub, null, "NORMAL", false);
		} else {
			dataAdapter.loadFeedAbove(smallestNonPendingStub, largestStub, savedCount, "NORMAL", false);
		}
	}

	private void loadOlderDefault() {
		loadOlder(false);
	}

	/**
	 * Does nothing without an adapter that has more data, or while refreshing. An empty list has
	 * no bottom anchor, so it falls back to a top load with the same force flag. Otherwise it
	 * scans from the last position upward: smallestStub is the last stub and largestNonPendingStub
	 * is the last non-local stub.
	 */
	private void loadOlder(boolean force) {
		if (dataAdapter == null || !dataAdapter.isMoreAvailable())
			return;
		if (contract.getDataFetchingState().isRefreshing())
			return;
		if (getCount() < 1) {
			loadNewer(force);
		} else {
			if (contract.getDataFetchingState().isBusy())
				return;
			if (!force && contract.getDataFetchingState().isBottomExhausted())
				return;
			contract.setBottomLoading(true, false, false);
			MomentModelStub smallestStub = null, largestNonPendingStub = null;
			// The count is checked again on each step, so the scan ends if the list shrinks.
			for(int i = getCount() - 1; i >= 0 && i < getCount(); i--) {
				MomentModelStub stub = getStub(i);
				if(smallestStub == null)
					smallestStub = stub;
				if(!stub.isLocal()) {
					largestNonPendingStub = stub;
					break;
				}
			}
			dataAdapter.loadFeedBelow(largestNonPendingStub, smallestStub);
		}
	}

	/**
	 * -1981 is the unknown-range marker tested by ensureVisibleRange and refreshRow.
	 */
	public void resetVisibleRange() { firstVisibleIndex = -1981; lastVisibleIndex = -1981;seenIds.clear();}

	/**
	 * Inflates the outer layout from the data adapter and the body from the stub's layout type
	 * only when no view is recycled. A recycled view is expected to carry a FeedViewHolder tag. A
	 * built row model binds at once. Otherwise the holder is marked empty, the layout shows a
	 * fast-scrolling placeholder, and an async render rebinds the row later if it still shows the
	 * same stub.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean recycled = false;
		MomentModelStub stub = getStub(position);
		MomentRowModel rowModel = rowModels.findByStub(stub);
		Moment moment = rowModel == null ? null : rowModel.getMoment();
		FeedLayout feedLayout = null;
		ViewGroup container;
		FeedViewHolder holder;
		if(convertView == null) {
			feedLayout = (FeedLayout) layoutInflater.inflate(dataAdapter.getLayoutId(), parent, false);
			ViewGroup body = (ViewGroup) layoutInflater.inflate(stub.getFeedLayoutType(), feedLayout, false);
			feedLayout.setBody(body);
			feedLayout.setMomentType(stub.getMomentType());
			holder = new FeedViewHolder(feedLayout, body, stub, moment);
			ViewTags.setTag(feedLayout, holder);
			container = feedLayout;
		} else {
			container = (ViewGroup) convertView;
			if (container instanceof FeedLayout) {
				feedLayout = (FeedLayout) container;
				feedLayout.setMomentType(stub.getMomentType());
			}
			holder = (FeedViewHolder) ViewTags.getTag(container);
			holder.setStub(stub);
			// Passed to bindView, where it is the first condition for animating images.
			recycled = true;
		}
		if(rowModel != null) {
			rowModel.bindView(moment ,position, container, holder, recycled, scrollImageLoader);
		} else {
			if(feedLayout != null) {
				feedLayout.setMoment(null);
				feedLayout.setFastScrollingMode(true);
			}
			holder.markEmpty();
			rowModels.postRender(new LazyFeedRowModelList.AsyncRenderer(position) {
				@Override
				public void run() {
					rebindRow(position, container, getRowModel());
				}
			});
		}
		// Reported for every position served, whether it was bound or left as a placeholder.
		rowModels.onPositionChanged(position);
		return container;
	}

	/**
	 * The row may have been reused for another stub before the async render finished, so it binds
	 * only when the holder's stub id equals the model's id. It passes recycled false, so no image
	 * animation runs.
	 */
	final void rebindRow(int position, View row, MomentRowModel rowModel) {
		FeedViewHolder holder = (FeedViewHolder) ViewTags.getTag(row);
		if (holder.getStub().getStableUniqueId().equals(rowModel.getStableId())) {
			rowModel.bindView(rowModel.getMoment(), position, row, holder, false, scrollImageLoader);
		}

	}

	@Override
	public int getItemViewType(int position) {
		return getStub(position).getMomentViewType();
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires each getItemViewType value to lie between 0 and this count minus one.
		return KirbyViewHelper.getMaxTypePriority();
	}

	@Override
	public void refreshVisibleItems() {
		if (listView != null) {
			for (int visible = listView.getFirstVisiblePosition(); visible <= listView.getLastVisiblePosition() && visible < getCount(); visible++) {
				EmotionButton button = findButton(visible);
				if (button == null || button.isPending())
					continue;
				refreshButton(button);
			}
		}
	}

	@Override
	public int indexOf(String stableMomentId) {
		return rowModels.indexOf(stableMomentId);
	}

	/**
	 * Marks the button pending, so later passes of refreshVisibleItems skip it.
	 */
	void refreshButton(EmotionButton button) {
		button.setPending(true);
	}

	/**
	 * The child index is the position minus the first visible position plus the header count; null
	 * when no child is laid out there.
	 */
	@SuppressLint("WrongViewCast")
	private EmotionButton findButton(int visible) {
		View item = listView.getChildAt(visible - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount());
		if (item != null)
			return (EmotionButton) item.findViewById(R.id.feed_item_button);
		return null;
	}

	public void loadOlderForced() {
		loadOlder(true);
	}

	public void loadNewerForced() {
		loadNewer(true);
	}

	/**
	 * Installed on the data adapter in onDataAdapterSet and onStart, and removed in onStop and on
	 * an adapter swap, so its callbacks reach this adapter only while it is attached and started.
	 */
	private FeedDataAdapter.Listener dataListener = new FeedDataAdapter.Listener() {
		@Override
		public void onDataReset() {
			clearRows();
		}

		@Override
		public void onDataLoaded(List<? extends MomentRowModel> moments) {
			scrollImageLoader.setVisibleIds(null);
			boolean addedNew = false;
			boolean firstPage = false;
			if(moments != null) {
				if (!initialDataReady && !dataAdapter.isLoading()) { // we got our initial data
					initialDataReady = true;
					firstPage = true;
					PerfAnalyzer.logEventSinceAppStart("initial feed data ready");
				}
				for (MomentRowModel rowModel : moments) {
					rowModel.attach(FeedAdapter3.this);
					boolean added = addRowModel(rowModel, LazyFeedRowModelList.TraverseHint.TOP);
					addedNew |= added;
				}
				if (addedNew) {
					notifyDataSetChanged();
					restoreScrollPosition();
				}
			}
			boolean canLoadMore = dataAdapter.isMoreAvailable() && getCount() > 0;
			contract.setTopLoading(false,false, !canLoadMore);
			if (!dataAdapter.isLoading()) {
				if (firstPage)
					PerfAnalyzer.logEventSinceAppStart("initial feed from disk");
				loadNewerDefault();
			} else {
				if (!endReachedSent) {
					endReachedSent = true;
					contract.notifyInitialFeedLoaded();
				}
			}
		}

		@Override
		public void onNewerLoaded(List<? extends MomentRowModel> newVals) {
			scrollImageLoader.setVisibleIds(null);
			if(newVals != null) {
				for(MomentRowModel rowModel : newVals) {
					rowModel.attach(FeedAdapter3.this);
					addRowModel(rowModel, LazyFeedRowModelList.TraverseHint.BOTTOM);
				}
				notifyDataSetChanged();
				restoreScrollPosition();
			}
			contract.setBottomLoading(false, false, !dataAdapter.isMoreAvailable());
		}

		@Override
		public void onTopLoadStarted() {
			contract.setTopLoading(false, true, !dataAdapter.isMoreAvailable());
		}

		@Override
		public void onBottomLoadStarted() {
			contract.setBottomLoading(false,true, !dataAdapter.isMoreAvailable());
		}

		// One-shot: the saved position is dropped after it is applied, so later deliveries keep
		// the user's scroll.
		private void restoreScrollPosition() {
			if(savedScrollPosition != null) {
				savedScrollPosition.restoreTo(listView);
				savedScrollPosition = null;
			}
		}
	};

	/**
	 * Ensures notifyInitialFeedLoaded runs once per start; onStart resets it.
	 */
	boolean endReachedSent = false;

	@Override
	public void onDataAdapterSet(FeedDataAdapter dataAdapter) {
		if (dataAdapter == this.dataAdapter) {
			return;
		}
		if (this.dataAdapter != null) {
			this.dataAdapter.setRowModelListener(null);
		}
		this.dataAdapter = dataAdapter;
		if (this.dataAdapter != null) {
			this.dataAdapter.setRowModelListener(dataListener);
			clearRows();
			loadNewerDefault();
		} else {
			clearRows();
		}
	}

	@Override
	public void clearData() {
		clearRows();
	}

	@Override
	public void notifyDataChanged() {
		notifyDataSetChanged();
	}

	/**
	 * Reports a count of 0 to the contract and drops the image loader's visible ids before
	 * notifying the list.
	 */
	final void clearRows() {
		rowModels.clear();
		contract.setItemCount(0);
		scrollImageLoader.setVisibleIds(null);
		notifyDataSetChanged();
	}

	@Override
	public void onFeedTypeChanged(FeedType newType) {
		clearRows();
	}

	@Override
	public void onFeedModeChanged(FeedMode previousMode, FeedMode newMode) {
		clearRows();
	}

	/**
	 * Starts the row list, registers the event handlers and resets the per-start flags. It
	 * reinstalls the data listener removed in onStop, and resets both the fetching state and the
	 * adapter's loading flag so the busy checks start fresh. Filling rows and the visible-items
	 * task are posted to the main handler, so they run on a later turn rather than inside onStart.
	 */
	@Override
	public void onStart() {
		rowModels.start();
		eventBus.register(this, MomentUpdatedEvent.class, MomentDeletedEvent.class, RefreshFeedEvent.class, MomentUploadedEvent.class, FeedInvalidatedEvent.class, DownloadCompletedEvent.class, DownloadProgressEvent.class, MomentFetchedEvent.class, NewPurchaseEvent.class);
		endReachedSent = false;
		initialDataReady = false;
		pendingTopLoad = false;
		if (dataAdapter != null) {
			dataAdapter.setRowModelListener(dataListener);
			contract.resetDataFetchingState();
			dataAdapter.clearLoading();
		}
		scrollImageLoader.setScrollThreshold(BuildPrefs.getScrollAwareImageLoaderSettings().getVelocityThreshold());
		collectVisibleItems();
		ThreadUtil.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if(getCount() > 0)
					fillVisibleRows();
			}
		});
		ThreadUtil.getMainHandler().post(visibleItemsTask);
	}

	@Override
	public void onResume() {

	}

	/**
	 * Refreshes each row in the known visible range. Built models are refreshed now; others are
	 * rendered asynchronously and then refreshed. refreshRow rebinds only rows that have a view on
	 * screen.
	 */
	final void fillVisibleRows() {
		ensureVisibleRange();
		final int start = firstVisibleIndex;
		final int end = lastVisibleIndex;
		for(int i = start; i <= end && i < getCount(); i++) {
			MomentModelStub fastModel = getStub(i);
			MomentRowModel rowModel = rowModels.findByStub(fastModel);
			if(rowModel != null) {
				refreshRow(rowModel);
			} else {
				rowModels.postRender(new LazyFeedRowModelList.AsyncRenderer(i) {
					@Override
					public void run() {
						refreshRow(getRowModel());
					}
				});
			}
		}
	}

	/**
	 * momentIds lists every row in the visible range, in order. unseenIds stays null rather than
	 * empty when no row is unseen, so callers test for null.
	 */
	public static class VisibleItems {
		public final List<String> unseenIds;
		public final List<String> momentIds;

		public VisibleItems(List<String> momentIds, List<String> unseenIds) {
			this.momentIds = momentIds;
			this.unseenIds = unseenIds;
		}
	}

    /**
     * A stub counts as unseen when it is not seen by this user and belongs to someone else.
     * Example: a range 0..3 with one unseen stub from another user gives 4 moment ids, 1 unseen
     * id, and a top-load attempt because the first index is 0. Stable ids go to the image loader
     * as its visible set.
     */
    final VisibleItems collectVisibleItems() {
	    ensureVisibleRange();
        final List<String> ids = new ArrayList<String>();
	    List<String> stableIds = new ArrayList<String>();
        List<String> unseenMoments = null;
	    final int start = firstVisibleIndex;
	    final int end = lastVisibleIndex;
        for(int i = start; i <= end && i < rowModels.size(); i++) {
            MomentModelStub stub = getStub(i);
            if (!stub.isSeenByMe() && !currentUserId.equals(stub.getUserId())) {
                if (unseenMoments == null)
                    unseenMoments = new ArrayList<String>();
                unseenMoments.add(stub.getMomentId());
            }
            ids.add(stub.getMomentId());
	        stableIds.add(stub.getStableUniqueId());
        }
	    scrollImageLoader.setVisibleIds(stableIds);
        // A top load is attempted only at the top of the feed, below index 1, and only while the
        // adapter is not loading.
        if (firstVisibleIndex < 1 && dataAdapter != null && !dataAdapter.isLoading()) {
            loadNewer(pendingTopLoad);
	        pendingTopLoad = false;
        }
        return new VisibleItems(ids, unseenMoments);
    }

	/**
	 * Converts ListView positions to adapter positions by subtracting the header count, or uses 0
	 * while a header is first. Example: with 1 header, position 3 gives 2, and position 1 gives 0.
	 * Only unknown ends are filled; values set by onScroll stay.
	 */
	private void ensureVisibleRange() {
		if (firstVisibleIndex == -1981) {
			firstVisibleIndex = listView.getFirstVisiblePosition() > listView.getHeaderViewsCount() ?
					listView.getFirstVisiblePosition() - listView.getHeaderViewsCount() : 0;
		}
		if (lastVisibleIndex == -1981) {
			lastVisibleIndex = listView.getLastVisiblePosition() > listView.getHeaderViewsCount() ?
					listView.getLastVisiblePosition() - listView.getHeaderViewsCount() : 0;
		}
	}

	/**
	 * Child i maps to adapter row first+i. first can be negative while headers are on screen, and
	 * those children are skipped.
	 */
	final void bindVisibleViews() {
		ensureVisibleRange();
	    final int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
	    if(listView.getChildCount() > 0) {
		    for(int i = 0; i < listView.getChildCount(); i++) {
			    int row = first + i;
			    if(row >= 0 && row < rowModels.size()) {
				    View view = listView.getChildAt(i);
				    if(view != null) rebindView(row, view);
			    }
		    }
	    }
	}

	/**
	 * Only rows still showing a placeholder are rebound. The model is found from the holder's
	 * stub, not from the position.
	 */
	private void rebindView(final int position, final View view) {
		Object tag = ViewTags.getTag(view);
		if(tag instanceof FeedViewHolder) {
			FeedViewHolder holder = (FeedViewHolder) tag;
			if(holder.isEmpty()) {
				MomentModelStub stub = holder.getStub();
				MomentRowModel rowModel = rowModels.findByStub(stub);
				if(rowModel != null) {
					rowModel.bindView(rowModel.getMoment(), position, view, holder, true, scrollImageLoader);
				} else {
					rowModels.postRender(new LazyFeedRowModelList.AsyncRenderer(position) {
						@Override
						public void run() {
							rebindRow(position, view, getRowModel());
						}
					});
				}
			}
		}
	}

	@Override
	public void onPause() {
		scrollImageLoader.setVisibleIds(null);
	}

	@Override
	public void onStop() {
		eventBus.unregister(this);
		ThreadUtil.getMainHandler().removeCallbacks(visibleItemsTask);
		generation++;
		scrolling = false;
		pendingStableId = null;
		if (dataAdapter != null) {
			dataAdapter.setRowModelListener(null);
		}
		mediaDialogHelper.onStop();
		FeedLayoutCache.clear();
		FeedCommentsLayoutCompanion.INSTANCE.refresh();
		rowModels.stop();
		ViewRecycler.recycleView(listView);
	}

	@Override
	public void onDestroyView() {
	}

	/**
	 * The feed rows do not handle the back key.
	 */
	@Override
	public boolean onBackPressed() {
		return false;
	}

	public boolean shouldSkipRestore() {
		return false;
	}

	@Override
	public void onDetach() {

	}

	/**
	 * Clears rows only for the feed this adapter shows. With no data adapter the key is null, so
	 * nothing is cleared.
	 */
	public void onEventMainThread(FeedInvalidatedEvent event) {
		String key = dataAdapter == null ? null : dataAdapter.getFeedId();
		if (event.getFeedId().equals(key)) {
			clearRows();
		}
	}

	/**
	 * Only the mixed feed reloads; the forced load ignores the top-exhausted flag.
	 */
	public void onEventMainThread(NewPurchaseEvent event) {
		if (contract.getFeedType() == FeedType.MIXED) {
			loadNewer(true);
		}
	}

	public void onEventMainThread(MomentUploadedEvent event) {
		if (contract.getFeedType() == FeedType.MIXED) {
			loadNewer(true);
		}
	}

	/**
	 * A moment that is not in the list is ignored.
	 */
	public void onEventMainThread(MomentUpdatedEvent event) {
		MomentRowModel rowModel = rowModels.findByMoment(event.getMoment());
		if(rowModel == null)
			return;
		if(rowModel instanceof MomentRowModel) {
			refreshRow(rowModel);
		}
	}

	public void onEventMainThread(MomentFetchedEvent event) {
		MomentRowModel rowModel = rowModels.findByMoment(event.getMoment());
		if(rowModel == null)
			return;
		if(rowModel instanceof MomentRowModel) {
			refreshRow(rowModel);
		}
	}

	/**
	 * Returns when the model has never been bound (position -1), or when there is no list or no
	 * child. With a known first index, the child offset is the row position minus that index, plus
	 * any headers still on screen. Example: 2 headers, first ListView position 0, first index 0,
	 * row 3 gives offset 5. An unknown first index means searching every child.
	 */
	private void refreshRow(MomentRowModel rowModel) {
		if(rowModel.getPosition() < 0 || listView == null || listView.getChildCount() <= 0)
			return;
		if(firstVisibleIndex != -1981) { // we know the first visible row
			int offset = rowModel.getPosition() - firstVisibleIndex;
			int headers = listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
			if(headers > 0) offset += headers;
			if(offset < 0 || offset >= listView.getChildCount())
				return;
			View view = listView.getChildAt(offset);
			rebindIfMatches(view, rowModel);
		} else { // first visible row unknown, search all children
			for(int i = 0; i < listView.getChildCount(); i++) {
				View view = listView.getChildAt(i);
				if(rebindIfMatches(view, rowModel))
					break;
			}
		}
	}

	private static interface FeedViewHolderIterator {
		boolean visit(FeedViewHolder holder);
	}

	/**
	 * Skips children without a holder tag and stops once the visitor returns true.
	 */
	private void forEachHolder(FeedViewHolderIterator iterator) {
		for(int i = 0; i < listView.getChildCount(); i++) {
			View view = listView.getChildAt(i);
			Object tag = ViewTags.getTag(view);
			if(!(tag instanceof FeedViewHolder))
				continue;
			if(iterator.visit((FeedViewHolder) tag))
				break;
		}
	}

	/**
	 * equals is identity, so lookups that use equals match only the same instance. position stays
	 * -1 until the first bindView.
	 */
	public abstract static class RowModel {
		protected FeedAdapter3 adapter;
		private int position = -1;
		protected void attach(FeedAdapter3 adapter) { this.adapter = adapter; }
		public int getPosition() {
			return position;
		}

		@SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
		@Override
		public boolean equals(Object obj) {
			return this == obj;
		}
		/**
		 * Records the position that refreshRow later uses, and gives the layout the moment from
		 * getTwinOrSelf. Images animate only when the view was recycled, the layout was not a
		 * fast-scroll placeholder, and the holder is not empty. Example: a placeholder from
		 * getView bound later with recycled false does not animate. Fast-scroll mode is turned off
		 * before binding.
		 */
		public final View bindView(final Moment moment, final int position, final View row, final FeedViewHolder holder, boolean recycled, ImageDrawableSetter imageLoader) {
			this.position = position;
			Moment bind = Moment.getTwinOrSelf(moment);
		    boolean animateImages = recycled;
			if(row instanceof FeedLayout) {
				FeedLayout feedLayout = (FeedLayout) row;
				animateImages &= !feedLayout.isFastScrolling();
				feedLayout.setFastScrollingMode(false);
				feedLayout.setMoment(bind);
			}
			return bindRow(row, holder, animateImages && !holder.isEmpty(), imageLoader);
		}
		abstract protected View bindRow(View row, FeedViewHolder holder, boolean animateImages,
				ImageDrawableSetter imageLoader);
		/**
		 * Identifies the row among the rows of a feed.
		 */
		public abstract String getStableId();
		/**
		 * Takes over the content of a newer row with the same id.
		 */
		public abstract void updateFrom(RowModel other);
	}

	/**
	 * A nudge of a given type sets the reaction on the moment, clears the button's pending flag
	 * and posts the nudge. The numeric option only navigates, to the moment's uri, when it is 3.
	 * Dismissal refreshes visible buttons.
	 */
	class FeedNudgeDialog extends BaseNudgeDialog<EmotionButton> {
		public FeedNudgeDialog(Activity activity) {
			super(activity, activity.getResources().getStringArray(R.array.message_view_nudge_items));
		}

		@Override
		protected void sendNudge(EmotionButton button, Nudge.NudgeType nudgeType) {
			button.getMoment().setCurrentReactionType(nudgeType);
			button.setPending(false);
			MomentController.getInstance().postNudge(button.getMoment().id, nudgeType);
		}

		@Override
		protected void sendNudge(EmotionButton button, int option) {
			if (option == 3) {
				NavigationBus.postInternalUriEvent(new MomentUri(button.getMoment().id, false));
			}
		}

		@Override
		protected void onDismissed() {
			refreshVisibleItems();
		}
	}

	/**
	 * Returns true only after binding, which happens when the holder's stub has the moment's
	 * stable id; the contract is then told a visible item changed.
	 */
	private boolean rebindIfMatches(View view, MomentRowModel rowModel) {
		if(view != null) {
			Object tag = ViewTags.getTag(view);
			if(tag instanceof FeedViewHolder) {
				FeedViewHolder holder = (FeedViewHolder) tag;
				Moment moment = rowModel.getMoment();
				if (holder.getStub() != null && holder.getStub().getStableUniqueId().equals(moment.getStableUniqueId())) {
					rowModel.bindView(moment, rowModel.getPosition(), view, holder, true, scrollImageLoader);
					contract.notifyVisibleItemChanged();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Notifies the list only when a row was actually removed.
	 */
	public void onEventMainThread(MomentDeletedEvent event) {
		if (rowModels.removeByMomentId(event.getMomentId())) {
			notifyDataSetChanged();
		}
	}

	/**
	 * A forced top load runs only when the event names the feed type shown now.
	 */
	public void onEventMainThread(RefreshFeedEvent event) {
		if(event.getFeedType() == contract.getFeedType()) {
			loadNewer(true);
		}
	}


	@Override
	public String getStateKey() {
		return "FeedAdapter3";
	}

	/**
	 * Both values are read back in the constructor from the bundle that contract.register returns.
	 */
	@Override
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("count",getCount());
		ScrollPosition scrollPos = new ScrollPosition();
		scrollPos.saveFrom(listView);
		bundle.putParcelable("scrollPosition", scrollPos);
		return bundle;
	}

	public void unregisterListeners() {
		if (this.contract != null) {
			this.contract.unregister(this);
		}
		this.eventBus.unregister(this);
	}

	/**
	 * Runs on the main handler, posted from onStart and 600 ms after scrolling goes idle; every
	 * scroll-state change and onStop cancel it. It invalidates unseen moments, rebinds placeholder
	 * rows and prefetches the visible moment ids.
	 */
	private final Runnable visibleItemsTask = new Runnable() {
        @Override
        public void run() {
            if (dataAdapter != null) {
                VisibleItems items = collectVisibleItems();
                if (items.unseenIds != null && items.unseenIds.size() > 0)
                    dataAdapter.invalidateMoments(items.unseenIds);
	            bindVisibleViews();
                rowModels.prefetch(items.momentIds);
            }
        }
    };

	/**
	 * True while the list is not idle; only then does onMovedToScrapHeap recycle views.
	 */
	private boolean scrolling = false;

	/**
	 * While scrolling, a scrapped row's holder and view are recycled. If that row is the pending
	 * video, the video is forgotten, so a later download completion does not open it.
	 */
	@Override
	public void onMovedToScrapHeap(View view) {
		if(scrolling) {
			Object tag = ViewTags.getTag(view);
			if (tag instanceof FeedViewHolder) {
				FeedViewHolder holder = (FeedViewHolder) tag;
				Moment moment = holder.getMoment();
				holder.recycle();
				if (moment != null) {
					if (ObjectUtil.equal(pendingStableId, moment.getStableUniqueId())) {
						pendingStableId = null;
					}
				}
			}
			ViewRecycler.recycleView(view);
		}
	}

	@Override
	public void onPickerContentChanged() {
		refreshVisibleItems();
	}

	/**
	 * A pending task is cancelled on every change. Idle schedules the task after 600 ms and
	 * resumes or pauses media by position; any motion pauses all media. Unseen moments are
	 * invalidated at once in every state except fling. The scrolling flag and the loader state are
	 * updated last.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		velocityTracker.onScrollStateChanged(scrollState);
		ThreadUtil.getMainHandler().removeCallbacks(visibleItemsTask);

		if (scrollState == SCROLL_STATE_IDLE) {
			ThreadUtil.getMainHandler().postDelayed(visibleItemsTask, 600L);
			updateMediaVisibility();
		} else {
			stopVisibleMedia();
		}

		if (dataAdapter != null && scrollState != SCROLL_STATE_FLING) {
			VisibleItems items = collectVisibleItems();
			if (items.unseenIds != null && items.unseenIds.size() > 0)
				dataAdapter.invalidateMoments(items.unseenIds);
		}

		scrolling = scrollState != SCROLL_STATE_IDLE;
		scrollImageLoader.setScrollState(scrollState);
	}

	private void updateMediaVisibility() {
		if (listView.getChildCount() > 0) {
			for (int i = 0; i < listView.getChildCount(); i++) {
				final View child = listView.getChildAt(i);
				updateMediaIn(child);
			}
		}
	}

	private void stopVisibleMedia() {
		if (listView.getChildCount() > 0) {
			for (int i = 0; i < listView.getChildCount(); i++) {
				final View child = listView.getChildAt(i);
				stopMediaIn(child);
			}
		}
	}

	/**
	 * Only photo and video rows are paused. Any exception is swallowed, so a row that cannot be
	 * paused is left alone.
	 */
	public static void stopMediaIn(View child) {
		try {
			if (child != null && ViewTags.getTag(child) != null
					&& ViewTags.getTag(child) instanceof FeedViewHolder) {
				FeedViewHolder holder = (FeedViewHolder) ViewTags.getTag(child);
				if (holder.getMoment() != null) {
					if (holder.getMoment().type == Moment.MomentType.photo || holder.getMoment().type == Moment.MomentType.video) {
						holder.mixedFeedHolder.mediaPartial.pausePlayback();
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * mediaBottom adds the row's top to the media partial's bottom. Example: a row at top -300
	 * with media bottom 250 gives -50 and pauses; a row at top -100 gives 150 and resumes.
	 */
	private static void updateMediaIn(View child) {
		try {
			if (child != null && ViewTags.getTag(child) != null
					&& ViewTags.getTag(child) instanceof FeedViewHolder) {
				FeedViewHolder holder = (FeedViewHolder) ViewTags.getTag(child);
				if (holder.getMoment() != null) {
					if (holder.getMoment().type == Moment.MomentType.photo || holder.getMoment().type == Moment.MomentType.video) {
						int mediaBottom = child.getTop() + holder.mixedFeedHolder.mediaPartial.getBottom();
						if (mediaBottom > 0)
							holder.mixedFeedHolder.mediaPartial.resumePlayback();
						else
							holder.mixedFeedHolder.mediaPartial.pausePlayback();
					}
				}
			}
		}
		catch (Throwable t)
		{

		}
	}

	/**
	 * Visits only video rows and stops at the first layout that reports the event handled. Other
	 * containers throw in debug builds; otherwise they are reported and the visit continues.
	 */
	public void onEventMainThread(final DownloadProgressEvent event) {
		forEachHolder(new FeedViewHolderIterator() {
			@Override
			public boolean visit(FeedViewHolder holder) {
				Moment moment = holder.getMoment();
				if(moment == null)
					return false;
				if(!Moment.MomentType.video.equals(moment.type))
					return false;
				if(holder.container instanceof MomentMediaPartialLayout) {
					MomentMediaPartialLayout layout = (MomentMediaPartialLayout) holder.container;
					return layout.onDownloadProgress(event);
				} else {
					if(Environment.isDebug())
						throw new RuntimeException("video row should be rendered with MomentMediaPartial. sth is wrong :/");
					else
						ErrorReporting.report("video row should be rendered with MomentMediaPartial. sth is wrong :/. moment id: " + moment.id);
					return false;
				}
			}
		});
	}

	/**
	 * A failed download with an error shows a toast first. The video opens only when the completed
	 * row is the pending one and the activity is active. The visit stops at the first layout that
	 * handled the event.
	 */
	public void onEventMainThread(final DownloadCompletedEvent event) {
		if (!event.isSuccess() && event.getDownloadError() != null)
		{
			SafeToast.showResource(event.getDownloadError().getMessage());
		}
		forEachHolder(new FeedViewHolderIterator() {

			@Override
			public boolean visit(FeedViewHolder holder) {
				Moment moment = holder.getMoment();
				if(moment == null)
					return false;
				if(!Moment.MomentType.video.equals(moment.type))
					return false;
				if(holder.container instanceof MomentMediaPartialLayout) {
					MomentMediaPartialLayout layout = (MomentMediaPartialLayout) holder.container;
					if(layout.onDownloadCompleted(event)) {
						if(StringUtils.equals(pendingStableId, moment.getStableUniqueId()) && KirbyActivityHelper.from(activity).isActive()) {
							openVideo(moment);
						} else {
							Ln.e("video file is downloaded but video item is no more visible. just do nothing");
						}
						return true;
					} else {
						return false;
					}
				} else {
					if(Environment.isDebug())
						throw new RuntimeException("video row should be rendered with MomentMediaPartial. sth is wrong :/");
					else
						ErrorReporting.report("video row should be rendered with MomentMediaPartial. sth is wrong :/. moment id: " + moment.id);
					return false;
				}
			}
		});
	}

	/**
	 * Trims the row list to its top part before jumping to position 0.
	 */
	protected void scrollToTopInternal() {
		rowModels.trimToTop();
		listView.setSelection(0);
	}

	/**
	 * Production needs a list with children. Other environments stop the job manager, start a
	 * timer, and step upward one row at a time to measure the scroll.
	 */
	public void scrollToTop() {
		scrollImageLoader.setVisibleIds(null);
		if(Environment.isProduction()) {
			if(listView == null || listView.getChildCount() <= 0)
				return;
			scrollToTopInternal();
		} else {
			((BaseJobManagerImpl) jobManager).stop();
			PerfAnalyzer.beginTimer("scrolling feed");
			scrollStep();
		}
	}

	/**
	 * Each step moves up one position and reschedules itself after 1 ms. At the top the timer ends
	 * and its value is shown divided by 1000, e.g. 2500 gives "total time: 2.5000 seconds". Logs
	 * are then copied and the job manager restarts after 2000 ms.
	 */
	final void scrollStep() {
		scrollImageLoader.setVisibleIds(null);
		int current = listView.getFirstVisiblePosition();
		if(current > 0) {
			listView.setSelection(current - 1);
			ThreadUtil.runDelayed(scrollToTopTask, 1);
		} else {
			long time = PerfAnalyzer.endTimer();
			SafeToast.showText(String.format(Locale.US, "total time: %.4f seconds", time / 1000f));
			PerfAnalyzer.copyLogsToClipboard(App.getInstance());
			ThreadUtil.runDelayed(new Runnable() {
				@Override
				public void run() {
					((BaseJobManagerImpl) jobManager).start();
				}
			}, 2000);
		}
	}

	private Runnable scrollToTopTask = new Runnable() {
		@Override
		public void run() {
			scrollStep();
		}
	};

	/**
	 * Example: with 1 header, first item 4 and 6 visible items, the range becomes 3..8. Older rows
	 * load once the visible end comes within 10 of the total: 4 + 6 + 10 = 20 reaches a total of
	 * 20.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstVisibleIndex = firstVisibleItem - listView.getHeaderViewsCount();
		if(firstVisibleIndex < 0)
			firstVisibleIndex = 0;
		lastVisibleIndex = firstVisibleIndex + visibleItemCount - 1;
		if (firstVisibleItem + visibleItemCount + 10 >= totalItemCount) {
			loadOlderDefault();
		}

		velocityTracker.updatePosition(firstVisibleItem);
		scrollImageLoader.setScrollOffset(velocityTracker.getVelocity());
	}

	void releaseRows() {
		rowModels.release();
	}
}
