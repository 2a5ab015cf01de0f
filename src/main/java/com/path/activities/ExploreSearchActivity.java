/*
 * Search screen with a tabbed ViewPager over three search fragments. One ExploreSearchPageListener
 * keeps the tab strip and pager in step. The search key toggles search on the current page through
 * the pager adapter, and the action-bar search item is exposed for the fragments to read.
 */
package com.path.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;

import com.path.R;
import com.path.base.activities.TitledActivity;
import com.path.base.fragments.RxBaseFragment;
import com.path.base.views.TabItem;
import com.path.base.views.TabLayout;
import com.path.common.util.guava.Lists;

import java.util.List;

public class ExploreSearchActivity extends TitledActivity {
    /**
     * Read by the search fragments; it stays null until onCreateOptionsMenu has run.
     */
    public MenuItem searchMenuItem;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * This order defines both the pager pages and the tab order, so the two must stay aligned.
     */
    private final List<Class<? extends RxBaseFragment>> fragmentClasses = Lists.newArrayList(
            ExploreSearchAllFragment.class,
            ExploreSearchUserFragment.class,
            ExploreSearchHashTagFragment.class
    );

    private SearchPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), fragmentClasses);

        ExploreSearchPageListener listener = new ExploreSearchPageListener(this);
        for (Class<? extends RxBaseFragment> fragmentClass : fragmentClasses) {
            // isAssignableFrom is true when the listed class is the named class or a supertype of
            // it. A class that matches no branch gets no tab, which would shift every later tab
            // against its page.
            if(fragmentClass.isAssignableFrom(ExploreSearchAllFragment.class)) {
                tabLayout.addTab(new TabItem(tabLayout, R.string.explore_search_title_all, false, true));
            } else if(fragmentClass.isAssignableFrom(ExploreSearchUserFragment.class)){
                tabLayout.addTab(new TabItem(tabLayout, R.string.explore_search_title_people, false, true));
            } else if(fragmentClass.isAssignableFrom(ExploreSearchHashTagFragment.class)){
                tabLayout.addTab(new TabItem(tabLayout, R.string.explore_search_title_tag, false, true));
            } else if(fragmentClass.isAssignableFrom(ExploreSearchPlaceFragment.class)) {
                tabLayout.addTab(new TabItem(tabLayout, R.string.explore_search_title_place, false, true));
            }
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setOnTabChangedListener(listener);
        viewPager.setOnPageChangeListener(listener);
        // With three pages, a limit of 3 keeps every search fragment alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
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
    protected int getLayoutId() {
        return R.layout.explore_search_activity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Reuses the item if the superclass menu already contains it; otherwise the menu is
        // inflated, so the item is never added twice.
        searchMenuItem = menu.findItem(R.id.menu_search_on_actionbar);
        if(searchMenuItem == null) {
            getMenuInflater().inflate(R.menu.menu_search_on_actionbar, menu);
            searchMenuItem = menu.findItem(R.id.menu_search_on_actionbar);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware search key is consumed here and toggles search on the page currently shown.
        if(keyCode == KeyEvent.KEYCODE_SEARCH) {
            pagerAdapter.toggleSearch(viewPager.getCurrentItem());
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the page showing at pause time.
        this.notifyPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    final void notifyPageSelected(final int selectedPageIndex) {
    }
}
