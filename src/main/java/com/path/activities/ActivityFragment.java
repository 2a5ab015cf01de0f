package com.path.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.path.KirbyWebServiceClient;
import com.path.R;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.activities.MainFragment;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.CameraController;
import com.path.base.views.observable.DateObserver;
import com.path.common.util.guava.Lists;
import com.path.controllers.ActivityController;
import com.path.events.activity.ActivitiesUpdatedEvent;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.path.model.ActivityModel;
import com.path.server.path.model2.Activity;
import com.path.server.path.model2.User;
import com.path.views.ActivityAdapter;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The activity list: what friends did with the user's moments, friend requests, birthdays and
 * memories. Rows come from the local store a page at a time; the controller fetches new ones from
 * the server and the list reloads when they are stored.
 */
public class ActivityFragment extends MainFragment implements ActivityAdapter.AdapterCallbacks {
    static final int PAGE_SIZE = 30;
    private static final int SNAPSHOT_ROWS = 10;

    /**
     * Pictures of the rows last shown, kept for the process; shown when the store is empty (after
     * a database reset) until the first page arrives from the server.
     */
    private static List<Pair<Bitmap, String>> lastSnapshot;

    KirbyWebServiceClient webServiceClient;
    UserSession userSession;
    CameraController cameraController;
    ActivityModel activityModel;
    ActivityController activityController;

    @BindView(R.id.activity_list)
    ListView activityList;
    @BindView(R.id.suggestion_stub)
    ViewStub suggestionStub;
    private View emptyView;

    ActivityAdapter adapter;
    final ActivityClickListener clickListener = new ActivityClickListener(this);
    boolean loading;
    boolean reachedEnd;
    BirthdaySaveTask birthdayTask;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (activityController == null) {
            activityController = App.get(ActivityController.class);
        }
        adapter = new ActivityAdapter(getActivity(), this);
        activityList.setAdapter(adapter);
        activityList.setOnItemClickListener(new ActivityItemClickListener(this));
        activityList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The next page is asked for when the last rows come into view.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 2) {
                    loadMore();
                }
            }
        });
        eventBus.register(this, ActivitiesUpdatedEvent.class);
        loadFirstPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        activityController.fetchActivities(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        lastSnapshot = takeSnapshot();
        // What the user has seen counts as read.
        activityController.markAllActivitiesAsRead();
    }

    @Override
    public void onDestroyView() {
        emptyView = null;
        if (birthdayTask != null) {
            birthdayTask.cancel();
            birthdayTask = null;
        }
        super.onDestroyView();
    }

    public void onEventMainThread(ActivitiesUpdatedEvent event) {
        if (event.isSuccessful() && getView() != null) {
            loadFirstPage();
        } else if (getView() != null && adapter.getCount() == 0) {
            showEmptyState();
        }
    }

    void loadFirstPage() {
        loading = true;
        reachedEnd = false;
        new ActivityLoadTask(this, null, PAGE_SIZE).execute();
    }

    void loadMore() {
        if (loading || reachedEnd || adapter.getCount() == 0) {
            return;
        }
        Activity last = adapter.getItem(adapter.getCount() - 1);
        if (last == null || last.createdAt == null) {
            return;
        }
        loading = true;
        new ActivityLoadTask(this, last.createdAt, PAGE_SIZE).execute();
    }

    /**
     * Opens what an activity's link points at and marks the activities of that moment read.
     */
    void handleInternalUrl(Activity activity, String url) {
        if (StringUtils.isBlank(url)) {
            return;
        }
        if (activity != null && activity.momentId != null) {
            activityController.markActivitiesForMomentAsRead(activity.momentId, false);
        }
        InternalUriProvider provider = InternalUri.parse(url);
        if (provider != null) {
            NavigationBus.postInternalUriEvent(provider);
        }
    }

    /**
     * The birthday prompt: the user picks their birthday, which is then saved.
     */
    void showBirthdayCollection() {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        new BirthdayObserver(this, getActivity(), new DateObserver.TheDate(thisYear - 20, 0, 1), R.string.settings_me_birthday, false).showDialog();
    }

    /**
     * After the birthday is saved the prompt is gone from the store, so the list is read again.
     */
    void updateBirthdayState(boolean birthdaySet) {
        birthdayTask = null;
        if (birthdaySet) {
            loadFirstPage();
        }
    }

    List<Pair<Bitmap, String>> loadActivitiesSnapshot() {
        return lastSnapshot;
    }

    void showActivitiesSnapshot(List<Pair<Bitmap, String>> snapshot) {
        if (getView() == null || snapshot == null || snapshot.isEmpty()) {
            return;
        }
        hideEmptyState();
        activityList.setAdapter(new SnapshotAdapter(snapshot));
    }

    void hideEmptyState() {
        if (activityList.getAdapter() != adapter) {
            activityList.setAdapter(adapter);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    void showEmptyState() {
        if (emptyView == null) {
            emptyView = suggestionStub.inflate();
            TextView text = new TextView(getActivity());
            text.setText(R.string.activity_fragment_empty);
            ((ViewGroup) emptyView).addView(text);
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    private List<Pair<Bitmap, String>> takeSnapshot() {
        if (activityList == null || adapter == null || activityList.getAdapter() != adapter || adapter.getCount() == 0) {
            return lastSnapshot;
        }
        List<Pair<Bitmap, String>> rows = Lists.newArrayList();
        int first = activityList.getFirstVisiblePosition();
        for (int i = 0; i < activityList.getChildCount() && rows.size() < SNAPSHOT_ROWS; i++) {
            View row = activityList.getChildAt(i);
            if (row.getWidth() <= 0 || row.getHeight() <= 0) {
                continue;
            }
            Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.RGB_565);
            row.draw(new Canvas(bitmap));
            Object item = activityList.getItemAtPosition(first + i);
            rows.add(Pair.create(bitmap, item instanceof Activity ? ((Activity) item).id : null));
        }
        return rows;
    }

    @Override
    public void onButton1Clicked(Activity activity) {
        clickListener.acceptActivityRequest(activity);
    }

    @Override
    public void onButton2Clicked(Activity activity) {
        clickListener.openActivity(activity);
    }

    @Override
    public void onMediaClicked(View v, Activity activity) {
        clickListener.onActivityClick(v, activity);
    }

    @Override
    public void onUserClicked(User user) {
        clickListener.openUser(user);
    }

    @Override
    public void onIncomingRequestClicked(User user) {
        clickListener.acceptUserRequest(user);
    }

    @Override
    public void onActivityClicked(Activity activity) {
        clickListener.openActivityDetail(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected String getTitle3() {
        return getString(R.string.activity_fragment_title);
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() {
    }

    /**
     * Shows the pictures of the rows last seen.
     */
    private class SnapshotAdapter extends ArrayAdapter<Pair<Bitmap, String>> {
        SnapshotAdapter(List<Pair<Bitmap, String>> rows) {
            super(getActivity(), 0, rows);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            view.setAdjustViewBounds(true);
            view.setImageBitmap(getItem(position).first);
            return view;
        }
    }
}
