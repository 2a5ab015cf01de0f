/*
 * Lists the friends who visited a place, using the PlaceUri supplied to the fragment. View setup
 * appends a hidden, padded footer holding a centered spinner and passes it to
 * PlaceVisitorsAdapter. That adapter serves as both the list adapter and the item click listener.
 * The title includes the visited-friends count taken from the URI. The host activity is finished
 * when no PlaceUri is available.
 */
package com.path.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.path.R;
import com.path.base.fragments.ActionBarFragment;
import com.path.base.util.BaseViewUtils;
import com.path.internaluri.providers.PlaceUri;

import java.text.NumberFormat;

public class SimpleFriendsFragment extends ActionBarFragment {
    @BindView(R.id.list)
    ListView list;

    /**
     * Copied from the PlaceUri in onViewCreated and read by getTitle3.
     */
    private long visitedFriendsCount;
    private PlaceVisitorsAdapter friendsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_friends_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        PlaceUri placeUri = getUriProvider(PlaceUri.class);
        Activity context = getActivity();
        if (placeUri != null) {
            int padding = BaseViewUtils.dpToPx(10.0f);
            visitedFriendsCount = placeUri.visitedFriendsCount;
            FrameLayout body = new FrameLayout(context);
            body.setPadding(padding, padding, padding, padding);
            body.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            body.setVisibility(View.GONE);
            // The footer is added before setAdapter, because ListView on older platform versions
            // accepts footers only before an adapter is set.
            list.addFooterView(body);
            friendsAdapter = new PlaceVisitorsAdapter(this, placeUri, body);
            list.setAdapter(friendsAdapter);
            list.setOnItemClickListener(friendsAdapter);
            updateTitle();
        } else {
            context.finish();
        }
    }

    @Override
    protected String getTitle3() {
        // A count of zero or less is shown as an empty string. For example, 1234 becomes "1,234"
        // in an English locale before it is placed into the visited_friends string.
        String visited = visitedFriendsCount > 0 ? NumberFormat.getInstance().format(visitedFriendsCount) : "";
        return getString(R.string.visited_friends, visited);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hide the activity's indeterminate progress bar
        getActivity().setProgressBarIndeterminateVisibility(false);
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() {

    }
}
