/*
 * Shows a list of the users behind a cover story's emotions, for the story id passed in the
 * "coverstory_id" argument. The list gets a hidden footer holding a centred progress bar, which is
 * handed to CoverstoryEmotionAdapter together with the fragment and id. Tapping a row posts a
 * navigation event for that user's internal uri.
 */
package com.path.camera;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.path.R;
import com.path.base.events.bus.NavigationBus;
import com.path.base.fragments.ActionBarFragment;
import com.path.base.util.BaseViewUtils;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model2.CoverstoryEmotion;

public class LoveFriendsFragment extends ActionBarFragment {
    @BindView(R.id.list)
    ListView list;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_friends_fragment;
    }

    @Override
    protected String getTitle3() {
        return getString(R.string.coverstory_loves_title);
    }

    @Override
    protected String getMenuItemTitle() {
        // Returning null leaves the fragment without a menu item, so the click handler below stays
        // empty.
        return null;
    }

    @Override
    protected void onMenuItemClicked() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        Bundle args = getArguments();
        String coverstoryId = args.getString("coverstory_id", null);
        // With no id there is nothing to list, so the hosting activity is closed.
        if (coverstoryId == null) {
            getActivity().finish();
            return;
        }

        // Ten dp of padding on all four sides of the footer.
        int padding = BaseViewUtils.dpToPx(10.0F);

        FrameLayout footerView = new FrameLayout(activity);
        footerView.setPadding(padding, padding, padding, padding);
        footerView.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts hidden, and the adapter receives the footer view.
        footerView.setVisibility(View.GONE);
        // Added before setAdapter, which older ListView versions require for footers.
        list.addFooterView(footerView);

        CoverstoryEmotionAdapter adapter = new CoverstoryEmotionAdapter(this, coverstoryId, footerView);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view1, position, id) -> openEmotionUser(adapter, parent, view1, position, id));

        updateTitle();
    }

    private static void openEmotionUser(CoverstoryEmotionAdapter adapter, AdapterView parent, View view, int position, long id) {
        // Does nothing when the adapter gives no emotion or the emotion has no user.
        CoverstoryEmotion emotion = adapter.getEmotion(position);
        if (emotion != null && emotion.user != null) {
            NavigationBus.postInternalUriEvent(UserUri.createFor(emotion.user.getId()));
        }
    }
}
