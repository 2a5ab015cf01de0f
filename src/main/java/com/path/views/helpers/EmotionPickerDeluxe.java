/*
 * Shows a popup picker beside a feed item's emotion button, listing who has seen the moment as
 * pages of twelve photos, with buttons to open the moment and to delete it (own moment) or message
 * its poster. On show, it records where the item's row sits and fills the summary from data
 * already on the moment. A seen-its job is queued when the fragment resumes, and its result
 * arrives as an event that refreshes an open picker for the same moment. Feed contract callbacks
 * re-position the list, or close the picker when the moment disappears. Teardown nulls the view
 * fields, and later calls check for those nulls.
 */
package com.path.views.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.activities.feed.FeedAdapterInterface;
import com.path.activities.feed.FeedMode;
import com.path.activities.feed.FeedType;
import com.path.activities.feed.contract.FeedContract;
import com.path.base.App;
import com.path.base.Environment;
import com.path.base.jobs.JobManager;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.DotPagerView;
import com.path.base.views.ObservableListView;
import com.path.base.views.helpers.RoundCornersHelper;
import com.path.base.views.listeners.BaseProfilePhotoClickUtil;
import com.path.base.events.bus.NavigationBus;
import com.path.base.dialogs.SafeDialog;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Lists;
import com.path.controllers.MomentController;
import com.path.controllers.PaperboyController;
import com.path.events.moment.FetchedSeenItsEvent;
import com.path.internaluri.providers.messages.MessageableUri;
import com.path.internaluri.providers.moments.MomentUri;
import com.path.jobs.moment.FetchSeenItsJob;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Messageable;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;
import com.path.util.SeenItHelper;
import com.path.views.EmotionButton;
import com.path.views.listeners.MomentClickUtil;
import com.path.views.widget.CacheableProfilePhotoWithReaction;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressLint("ViewConstructor")
public class EmotionPickerDeluxe
    extends EmotionPicker
    implements FeedContract.DataFetchingStateListener, FeedContract.FeedTypeListener, FeedContract.FragmentLifecycleListener, FeedContract.VisibleItemChangeListener {
  /**
   * Pages are rebuilt in place from the shared seenIts list, so the list must be set before the
   * pager asks for pages. Subclasses supply what happens when a photo is tapped.
   */
  private static abstract class SeenItAdapter extends PagerAdapter implements BaseProfilePhotoClickUtil.PhotoClickListener {
    private List<SeenItHelper.SeenItItem> seenIts;
    private final HttpCachedImageLoader imageLoader = App.get(HttpCachedImageLoader.class);
    private final BaseProfilePhotoClickUtil photoClickUtil = App.get(BaseProfilePhotoClickUtil.class);

    public void setSeenIts(List<SeenItHelper.SeenItItem> seenIts) {
      this.seenIts = seenIts;
    }

    public SeenItAdapter() { }

    @Override
    public void destroyItem(ViewGroup container, int position, Object overrideView) {
      container.removeView((View)overrideView);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      ViewGroup page = (ViewGroup)LayoutInflater.from(container.getContext()).inflate(R.layout.moment_seen_its_grid_page, container, false);
      container.addView(page);
      bindPage(page, position);
      ViewTags.setTag(page, position);
      return page;
    }

    private void bindPage(ViewGroup page, int position) {
      // Assumes the page layout's first twelve children are photo views. Slot loc of page p shows
      // item 12*p+loc. Slots past the list end are blanked and unbound, because a reused page may
      // still hold an earlier binding.
      for(int loc = 0; loc < 12; loc++) {
        CacheableProfilePhotoWithReaction photo = (CacheableProfilePhotoWithReaction)page.getChildAt(loc);
        RoundCornersHelper.of(photo).setCornerColor(Color.BLACK);

        int index = 12 * position + loc;
        if (index < seenIts.size()) {
          SeenItHelper.SeenItItem item = seenIts.get(index);
          imageLoader.setDrawableOnImageView(photo, item.getUser().smallUrl, R.drawable.default_headshot);
          photo.setReaction(item.getReactionType(), KirbyViewHelper.ReactionSize.EXTRA_SMALL);
          // Unseen viewers are drawn at about half opacity (128 of 255).
          photo.setAlpha(item.isSeen() ? 255 : 128);
          photoClickUtil.bind(photo, item.getUser(), "post_feedback_popup", this);
        } else {
          photo.setAlpha(255);
          imageLoader.setDrawableOnImageView(photo, (String)null, R.drawable.blank_icon);
          photo.clearReaction();
          photoClickUtil.unbind(photo);
        }
      }
    }

    @Override
    public int getCount() {
      // Rounds up, so 25 items give ceil(2.08) = 3 pages, and the third shows one photo and eleven
      // blanks. A null list yields no pages.
      return seenIts == null ? 0 : (int)Math.ceil(seenIts.size() / 12f);
    }

    @Override
    public int getItemPosition(Object object) {
      // Returning the page's own stored index keeps the existing view instead of recreating it.
      // Rebinding it here is what makes notifyDataSetChanged show the new list on pages already on
      // screen.
      int position = (Integer)ViewTags.getTag((View)object);
      bindPage((ViewGroup)object, position);
      return position;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
      return view == o;
    }
  }

  /**
   * One instance is reused. show stores the target moment, and dismissing clears it, so a click
   * only acts on the moment it was opened for.
   */
  public static class DeleteDialog extends AlertDialog
      implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    private Moment moment;
    private MomentController momentController;

    public DeleteDialog(Context context) {
      super(context);
      momentController = MomentController.getInstance();

      setTitle(R.string.delete_dialog_title);
      setMessage(context.getString(R.string.delete_dialog_message));
      setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.delete_dialog_positive_text), this);
      setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.delete_dialog_negative_text), this);
      setOnDismissListener(this);
    }

    public void show(Moment moment) {
      this.moment = moment;
      SafeDialog.show(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      // Only the positive button deletes. Any other button does nothing here beyond the dialog's
      // own dismissal.
      if (moment != null) {
        switch (which) {
          case BUTTON_POSITIVE:
            momentController.deleteMoment(moment);
            break;
        }
      }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
      moment = null;
    }
  }

  Moment moment;

  private DeleteDialog deleteDialog;
  private Context context;
  ObservableListView listView;
  TextView actionButton;
  TextView viewMomentButton;
  DotPagerView dotPager;
  FeedAdapterInterface feedAdapter;
  MomentClickUtil momentClickUtil;

  private SeenItAdapter seenItAdapter;
  private final SeenItHelper seenItHelper = new SeenItHelper();
  private TextView summaryText;
  private View privateNoticeView;
  private ViewPager viewPager;
  private View contentView;
  private final Context appContext;
  private final PaperboyController paperboyController;
  private final EventBus eventBus;
  private final int[] locationOnScreen = new int[2];
  /**
   * Top of the anchor's list row when the picker opened, or -1 if no row was found. The scroll
   * task only runs when this is at least zero.
   */
  int buttonTopOffset = -1;
  private FeedType feedType;
  private final int leftOffset;
  private final int verticalOffset;
  private int maxHeight;

  public EmotionPickerDeluxe(ViewGroup downView, ObservableListView listView, FeedAdapterInterface feedAdapter, FeedType feedType, FeedMode feedMode) {
    super(downView, R.layout.emotion_picker, R.style.EmotionPickerPopup, App.getAppContext().getResources().getDimensionPixelSize(R.dimen.emotion_picker_width), ViewGroup.LayoutParams.WRAP_CONTENT);

    context = downView.getContext();
    this.listView = listView;
    this.feedAdapter = feedAdapter;
    this.appContext = App.getAppContext();
    this.eventBus = App.get(EventBus.class);
    this.paperboyController = App.get(PaperboyController.class);
    momentClickUtil = null;
    // MomentClickUtil needs an Activity. If the context is something else, debug builds fail fast,
    // and other builds keep null and message through the fallback below.
    try {
      momentClickUtil = new MomentClickUtil((Activity)downView.getContext(), true);
    } catch (ClassCastException e) {
      if (Environment.isDebug())
        throw new RuntimeException("Could not create MomentClickUtil instance for message button.");
    }

    View.OnClickListener actionListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Moment moment = EmotionPickerDeluxe.this.moment;
        if (moment != null) {
          if (view == viewMomentButton) {
            MomentUri uri = new MomentUri(moment.id, true);
            NavigationBus.postInternalUriEvent(uri);
          } else if (view == actionButton) {
            if (moment.isMyMoment()) {
              showDeleteDialog(moment);
            } else {
              if (momentClickUtil != null) {
                momentClickUtil.sendMessage(moment);
              } else if (moment.getUser() != null) {
                MessageableUri uri = MessageableUri.createFor(moment.getUser().getJabberId(), Messageable.Type.USER);
                App.get(PaperboyController.class).launch(PaperboyController.PaperboyLaunchEntryPoint.EMOTION_PICKER, uri);
              } else {
                if (Environment.isDebug())
                  throw new RuntimeException("Could not message person because moment.getUser() returned null");
              }
            }
          }

          // Any click on either button closes the picker, even when no action was taken.
          EmotionPickerDeluxe.this.dismiss();
        }
      }
    };

    contentView = pickerView.findViewById(R.id.content_container);
    summaryText = (TextView)pickerView.findViewById(R.id.seen_it);
    viewMomentButton = (TextView)pickerView.findViewById(R.id.view_moment);
    actionButton = (TextView)pickerView.findViewById(R.id.action_button);
    viewMomentButton.setOnClickListener(actionListener);
    actionButton.setOnClickListener(actionListener);

    viewPager = (ViewPager)pickerView.findViewById(R.id.seen_it_pager);
    dotPager = (DotPagerView)pickerView.findViewById(R.id.seen_it_dots);
    privateNoticeView = pickerView.findViewById(R.id.private_notice);

    // A fixed shift of 212 dp to the left, converted to pixels for this display.
    leftOffset = BaseViewUtils.dipToPx(appContext, -212f);
    verticalOffset = appContext.getResources().getDimensionPixelOffset(R.dimen.custom_picker_vertical_offset);

    this.feedType = feedType;
    seenItAdapter = new SeenItAdapter() {
      @Override
      public void onPhotoClicked(View view, User user) {
        EmotionPickerDeluxe.this.dismiss();
      }
    };
    viewPager.setAdapter(seenItAdapter);
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        dotPager.setSelectedDot(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    eventBus.register(this, FetchedSeenItsEvent.class);
    maxHeight = (int)appContext.getResources().getDimension(R.dimen.emotion_picker_height);
  }

  @Override
  protected int getMaxHeight() {
    return maxHeight;
  }

  @Override
  public int getXOffset(View anchor) {
    return leftOffset;
  }

  @Override
  public int getYOffset(View anchor) {
    // Centres the offset on the anchor. For example, an offset of 20 px with a 60 px tall anchor
    // gives 20 - 30 = -10.
    return verticalOffset - anchor.getHeight() / 2;
  }

  @Override
  public void onEmotionSelected(EmotionType emotionType) {
    if (feedAdapter != null)
      feedAdapter.refreshVisibleItems();
  }

  @Override
  public void onEmotionPickerHidden() {
    if (feedAdapter != null)
      feedAdapter.refreshVisibleItems();
  }

  @Override
  public void show(Moment moment, EmotionButton anchor, ViewGroup animationContainer) {
    TextView actionButton = this.actionButton;
    TextView viewMomentButton = this.viewMomentButton;
    ObservableListView listView = this.listView;
    // These fields are nulled by onDestroy, so a picker shown after teardown does nothing.
    if (actionButton == null || viewMomentButton == null || listView == null)
      return;

    reset();

    this.moment = moment;
    if (this.moment.isMyMoment()) {
      actionButton.setText(R.string.delete);
    } else {
      actionButton.setText(R.string.message);
    }

    // The array field is reused on every show. The anchor's screen Y gives a list position, and
    // adding header rows and subtracting the first visible position turns it into a child index
    // among the visible rows.
    anchor.getLocationOnScreen(locationOnScreen);
    int index = listView.positionAtScreenY(locationOnScreen[1]);
    View view = listView.getChildAt(index + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());

    buttonTopOffset = view != null ? view.getTop() : -1;

    // Fills the summary from data already on the moment before showing. Fresh seen-its arrive
    // later through onEventMainThread.
    updateSummary(moment);
    super.show(moment, anchor, animationContainer);
    onPickerShown();
  }

  @Override
  public void onFragmentResumed() {
    fetchSeenIts();
  }

  private void fetchSeenIts(){
    // No fetch runs until a moment has been shown, and none runs for the incoming-request feed.
    if (this.moment != null && feedType != FeedType.INCOMING_REQUEST) {
      App.get(JobManager.class).addJob(new FetchSeenItsJob(this.moment));
    }
  }

  @Override
  public void onDestroy() {
    // Unregisters first so a late seen-its event cannot touch views that are being released. The
    // nulled fields below are what the guard checks in show, updateSummary, reset and
    // showDeleteDialog test.
    eventBus.unregister(this);
    reset();

    if (viewMomentButton != null)
      viewMomentButton.setOnClickListener(null);

    if (actionButton != null)
      actionButton.setOnClickListener(null);

    seenItHelper.destroy();

    context = null;
    actionButton = viewMomentButton = null;
    feedAdapter = null;
    listView = null;
    summaryText = null;
    privateNoticeView = null;
    super.onDestroy();
  }

  public void setFeedType(FeedType feedType) {
    this.feedType = feedType;
  }

  public void attachToContract(FeedContract feedContract) {
    feedContract.addListener(this);
  }

  @Override
  public void onFeedTypeChanged(FeedType feedType) {
    setFeedType(feedType);
  }

  public void onEventMainThread(FetchedSeenItsEvent event) {
    Moment current = this.moment;
    Moment incoming = event.getMoment();
    // Ignores results for a different moment or for a closed picker, since the fetch may finish
    // after the user has moved on.
    if (isShowing() && current != null && Moment.equals(current, incoming)) {
      reset();
      updateSummary(incoming);
    }
  }

  private void reset() {
    View privateNoticeView = this.privateNoticeView;
    // privateNoticeView is only null after onDestroy, so reset does nothing once torn down.
    if (privateNoticeView != null) {
      resetSummary();
      privateNoticeView.setVisibility(View.GONE);
    }
  }

  private void resetSummary() {
    TextView summaryText = this.summaryText;
    if (summaryText != null)
      summaryText.setText(appContext.getString(R.string.emotion_picker_seen_it));
  }

  private void updateSummary(Moment moment) {
    TextView summaryText = this.summaryText;
    View privateNoticeView = this.privateNoticeView;
    ViewPager viewPager = this.viewPager;
    SeenItAdapter seenItAdapter = this.seenItAdapter;
    DotPagerView dotPager = this.dotPager;
    FeedAdapterInterface feedAdapter = this.feedAdapter;
    if (summaryText == null || privateNoticeView == null || feedAdapter == null || viewPager == null || dotPager == null)
      return;

    Resources r = appContext.getResources();

    // Private moments show a waiting notice in place of the photo pager and dots.
    if (moment.getVisibilityType() == Moment.VisibilityType.PRIVATE) {
      summaryText.setText(appContext.getString(R.string.emotion_picker_seen_it_wait));

      privateNoticeView.setVisibility(View.VISIBLE);
      viewPager.setVisibility(View.GONE);
      dotPager.setVisibility(View.GONE);
      summaryText.setTextColor(r.getColor(R.color.silver));
      summaryText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    } else {
      privateNoticeView.setVisibility(View.GONE);
      viewPager.setVisibility(View.VISIBLE);

      List<SeenItHelper.SeenItItem> seenItItems = Lists.newArrayList();
      int seenItsCount = seenItHelper.collectSeenIts(moment, seenItItems);
      summaryText.setTextColor(r.getColor(R.color.warm_medium_gray));

      // The stored total never drops below the number of items collected. For example, a
      // seenItsTotal of 5 with 7 collected items is raised to 7 and written back to the moment.
      seenItsCount = Math.max(moment.seenItsTotal, seenItsCount);
      moment.setSeenItsTotal(seenItsCount);

      if (moment.getVisibilityType() == Moment.VisibilityType.PRIVATE_SHARING || moment.getVisibilityType() == Moment.VisibilityType.INNER_CIRCLE) {
        summaryText.setCompoundDrawablesWithIntrinsicBounds(
            moment.getVisibilityType() == Moment.VisibilityType.PRIVATE_SHARING ? R.drawable.emotion_picker_private_shared_moment : R.drawable.emotion_picker_private_moment, 0, 0, 0);
      } else {
        summaryText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      }

      if (moment.getVisibilityType() == Moment.VisibilityType.PRIVATE_SHARING) {
        // Uses one more than the allowed-user list, or the collected item count if that is larger.
        // With 3 allowed users and 2 items this gives 4, which picks the plural form and is also
        // the second format argument.
        int sharedWithCount = Math.max(moment.getAllowedUsers().size() + 1, seenItItems.size());
        summaryText.setText(r.getQuantityString(R.plurals.emotion_picker_shared_with_matching_count, sharedWithCount, seenItsCount, sharedWithCount));
      } else {
        summaryText.setText(r.getQuantityString(R.plurals.emotion_picker_matching_count, seenItsCount, seenItsCount));
      }

      seenItAdapter.setSeenIts(seenItItems);
      seenItAdapter.notifyDataSetChanged();
      // Returns to the first page without animation, so a refreshed list never opens on a stale
      // page.
      viewPager.setCurrentItem(0, false);

      // Dots appear only when there are two or more pages.
      if (seenItAdapter.getCount() < 2) {
        dotPager.setVisibility(View.GONE);
      } else {
        dotPager.setVisibility(View.VISIBLE);
        dotPager.setDotCount(seenItAdapter.getCount());
        dotPager.setSelectedDot(viewPager.getCurrentItem());
      }
    }

    // Called on both the private and public paths, so the feed adapter hears of every content
    // change.
    feedAdapter.onPickerContentChanged();
  }

  final void showDeleteDialog(Moment moment) {
    if (context == null)
      return;

    DeleteDialog dialog = deleteDialog;
    // The dialog is created lazily and cached. onStop drops it, so the next delete builds a fresh
    // one.
    if (dialog == null)
      dialog = this.deleteDialog = new DeleteDialog(context);
    dialog.show(moment);
  }

  @Override public void onStart() { }
  @Override
  public void onPause() {
    dismiss();
  }

  @Override
  public void onStop() {
    final DeleteDialog dialog = deleteDialog;
    if (dialog != null) {
      // Errors from dismissing, such as an already detached window, are swallowed so stopping
      // cannot fail here.
      try {
        dialog.dismiss();
      } catch (Throwable e) { }
    }

    deleteDialog = null;
  }

  @Override
  public void onDestroyView() {
    onDestroy();
  }

  @Override
  public boolean onBackPressed() {
    // Back is consumed only when it closed the picker. Otherwise the host handles it.
    if (isShowing()) {
      dismiss();
      return true;
    }

    return false;
  }

  @Override
  public void onFragmentStopped() {
    // no-op
  }

  @Override
  public void onDataFetchingStateChanged(FeedContract.DataFetchingState state) {
    // Re-positions only once the feed is idle on all three flags, meaning not busy, loading or
    // refreshing.
    if (!state.isBusy() && !state.isLoading() && !state.isRefreshing()) {
      scheduleScrollToMoment();
    }
  }

  @Override
  public void onVisibleItemChanged() {
    scheduleScrollToMoment();
  }

  private void scheduleScrollToMoment() {
    // Posting defers the work to a later main-thread turn, after the current callback has
    // returned.
    ThreadUtil.getMainHandler().post(scrollToMomentTask);
  }

  // keeps the moment the picker belongs to at its old place in the list, or closes the picker if it is gone
  private final Runnable scrollToMomentTask = new Runnable() {
    @Override
    public void run() {
      final ObservableListView listView = EmotionPickerDeluxe.this.listView;
      if (listView == null || !isShowing())
        return;

      final String stableUniqueId = moment != null ? moment.getStableUniqueId() : null;
      if (stableUniqueId != null && buttonTopOffset >= 0) {
        // feedAdapter is non-null here, because onDestroy nulls it together with listView, which
        // was checked above. An index below zero means the moment has left the feed.
        final int index = feedAdapter.indexOf(stableUniqueId);
        if (index < 0) {
          dismiss();
        } else {
          // Adds the header rows to turn the adapter index into a list position, then puts the row
          // back at its recorded top.
          listView.setSelectionFromTop(index + listView.getHeaderViewsCount(), buttonTopOffset, false);
        }
      }
    }
  };
}
