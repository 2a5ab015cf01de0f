/*
 * Hosts the music, TV, movie and book pickers as tabs over a view pager and turns the chosen item
 * into moment data. The "bundle_prefill" extra names the tab to open under "selected_tab" and is
 * handed to the pager adapter as that fragment's arguments. When a fragment posts a
 * MediaSelectedEvent, the pager adapter applies the item to the composer delegate's moment data;
 * on success the activity either returns that data as its result or opens the share screen, then
 * finishes. The delegate from shouldConfirmBack is attached in onCreate and detached in onDestroy.
 */
package com.path.base.activities.composers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import butterknife.BindView;

import com.path.R;
import com.path.server.path.request.MomentData;
import com.path.activities.composers.ShareMomentActivity;
import com.path.activities.composers.ShareMomentState;
import com.path.base.App;
import com.path.base.activities.TitledActivity;
import com.path.base.events.MediaSelectedEvent;
import com.path.base.fragments.RxBaseFragment;
import com.path.base.util.ActivityHelper;
import com.path.base.views.TabItem;
import com.path.base.views.TabLayout;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.common.util.IntentBuilder;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Strings;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ComposeMediaActivity extends TitledActivity {
    ComposePagerAdapter pagerAdapter;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    /**
     * The list order is the tab and page order: trackTabView and the indexOf lookup in
     * onEventMainThread both rely on music, TV, movies and books being positions 0 to 3.
     */
    private final List<Class<? extends RxBaseFragment>> fragmentTypes =
            Lists.newArrayList(ComposeMusicFragment.class, ComposeTvFragment.class, ComposeMovieFragment.class, ComposeBookFragment.class);

    protected MomentComposer mediaComposeDelegate;

    public static Intent createIntent(Context context, Class<? extends BaseSearchAndComposeFragment> contentType) {
        Bundle prefill = new Bundle();
        prefill.putSerializable("selected_tab", contentType);
        Intent i = new Intent(context, ComposeMediaActivity.class);
        // With finish_on_choose false, a choice opens the share screen instead of returning a
        // result.
        i.putExtra("finish_on_choose", false);
        i.putExtra("bundle_prefill", prefill);
        return i;
    }

    public static Intent createSearchIntent(Context context, String title, String artist) {
        Bundle prefill = new Bundle();
        prefill.putSerializable("selected_tab", ComposeMusicFragment.class);

        if (title != null || artist != null) {
            // Title and artist are URL-decoded and joined by a space, with a null part becoming
            // empty; for example "Hey%20Jude" and "The%20Beatles" give "Hey Jude The Beatles".
            prefill.putString("query", Strings.nullToEmpty(Uri.decode(title)) + " " + Strings.nullToEmpty(Uri.decode(artist)));
        }
        Intent i = new Intent(context, ComposeMediaActivity.class);
        // No finish_on_choose extra is set, so onEventMainThread reads false and opens the share
        // screen.
        i.putExtra("bundle_prefill", prefill);
        return i;
    }

    /**
     * Supplies the composer delegate; subclasses can override it to use a different
     * MomentComposer.
     */
    protected MomentComposer shouldConfirmBack() {
        return new ShareMomentState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaComposeDelegate = shouldConfirmBack();
        mediaComposeDelegate.attach(this);
        mediaComposeDelegate.onMomentTypeSelected(null, savedInstanceState);

        pagerAdapter = new ComposePagerAdapter(getSupportFragmentManager(), fragmentTypes);

        Bundle fragmentPassThroughData = null;
        if (getIntent() != null) {
            fragmentPassThroughData = getIntent().getBundleExtra("bundle_prefill");
            if (fragmentPassThroughData != null) {
                // The class under "selected_tab" is cast without a check; the pager adapter
                // receives it together with the whole prefill bundle.
                pagerAdapter.setFragmentArguments((Class<RxBaseFragment>) fragmentPassThroughData.getSerializable("selected_tab"), fragmentPassThroughData);
            }
        }

        ComposePageChangeListener composePageChangeListener = new ComposePageChangeListener(this);
        int selectedPos = 0;
        int pos = 0;
        for (Class<? extends RxBaseFragment> fragmentType : fragmentTypes) {
            // Each type gets the tab title of the compose fragment it matches; a type matching
            // none adds no tab.
            if (fragmentType.isAssignableFrom(ComposeMusicFragment.class)) {
                tabLayout.addTab(new TabItem(tabLayout, R.string.compose_music_title));
            } else if (fragmentType.isAssignableFrom(ComposeMovieFragment.class)) {
                tabLayout.addTab(new TabItem(tabLayout, R.string.compose_movies_title));
            } else if (fragmentType.isAssignableFrom(ComposeBookFragment.class)) {
                tabLayout.addTab(new TabItem(tabLayout, R.string.compose_books_title));
            } else if (fragmentType.isAssignableFrom(ComposeTvFragment.class)) {
                tabLayout.addTab(new TabItem(tabLayout, R.string.compose_tv_title));
            }
            // The selected page is the list position whose type is assignable from "selected_tab";
            // for ComposeBookFragment that is 3, and without a prefill it stays 0.
            if (fragmentPassThroughData != null && fragmentType.isAssignableFrom((Class<? extends RxBaseFragment>) fragmentPassThroughData.getSerializable("selected_tab"))) {
                selectedPos = pos;
            }
            ++pos;
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setOnTabChangedListener(composePageChangeListener);
        viewPager.setOnPageChangeListener(composePageChangeListener);
        // Keeps up to two pages on each side of the current one, so with four pages at most one is
        // released.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(selectedPos);

        getHelper().setLocationAccuracy(ActivityHelper.LocationAccuracy.COARSE);

        EventBus.getDefault().register(this, MediaSelectedEvent.class, new Class[0]);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.compose_media_activity;
    }

    @Override
    protected String provideTitle() {
        return null;
    }

    @Override
    protected String getNextTitle() {
        return null;
    }

    @Override
    protected void onNextSelected() {
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            int currentFragment = viewPager.getCurrentItem();
            // The search key toggles search on the current page's fragment and is consumed here.
            pagerAdapter.toggleSearch(currentFragment);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mediaComposeDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        OverlayPlayer.getInstance().stopPlayback();
    }

    @Override
    protected void onPause() {
        OverlayPlayer.getInstance().releasePlayback();
        super.onPause();
        // Reports the time spent on the current tab each time the activity pauses.
        trackTabView(viewPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        OverlayPlayer.getInstance().finishPlayback();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaComposeDelegate.detach();
    }

    public void onEventMainThread(MediaSelectedEvent event) {
        onHelperPaused();
        MomentDataStub record = mediaComposeDelegate.getMomentData();
        // The event's fragment class gives the page index, and nothing more happens unless the
        // pager adapter reports the media as applied to the record.
        if (pagerAdapter.updateMomentData(fragmentTypes.indexOf(event.getPresenter()), record, event.getMedia())) {
            boolean finishOnChoose;
            Intent i = getIntent();
            if (i != null) {
                finishOnChoose = i.getBooleanExtra("finish_on_choose", false);
            } else {
                finishOnChoose = false;
            }

            if (finishOnChoose) {
                setResult(RESULT_OK, new IntentBuilder().withTypedExtra(record).getIntent());
            } else {
                // The record is cast to MomentData for the share screen.
                startActivityForResult(ShareMomentActivity.createIntent(this, (MomentData) record), 0);
            }
            App.coordinator.trackCount("media_list", "result");
            finish();
        }
    }

    /**
     * Maps the page index to a sub-screen name, reports the time since resumedAt and restarts that
     * clock, so each report covers one stretch; indexes outside 0 to 3 report nothing.
     */
    final void trackTabView(int index) {
        String subScreen = null;
        switch (index) {
            case 0:
                subScreen = "music_list";
                break;
            case 1:
                subScreen = "tv_list";
                break;
            case 2:
                subScreen = "movies_list";
                break;
            case 3:
                subScreen = "books_list";
                break;
        }
        if (subScreen != null) {
            App.coordinator.trackTimedEvent("media_list", subScreen, resumedAt);
            resumedAt = System.currentTimeMillis();
        }
    }
}
