/*
 * Hosts one search fragment in a ViewPager and sends the hardware search key to whichever page is
 * showing. onCreate builds a FragmentTabAdapter over fragmentClasses, adds a tab for each class
 * that matches a known search type, then hides the tab strip and attaches the adapter. The code
 * uses tabLayout and viewPager right after super.onCreate, so it relies on both being bound by
 * then.
 */
package com.path.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.path.R;
import com.path.base.activities.TitledActivity;
import com.path.base.fragments.RxBaseFragment;
import com.path.base.views.TabItem;
import com.path.base.views.TabLayout;
import com.path.common.util.guava.Lists;

import java.util.List;

public class PathTVSearchActivity extends TitledActivity {

  @BindView(R.id.view_pager)
  ViewPager viewPager;

  @BindView(R.id.tab_layout)
  TabLayout tabLayout;

  public MenuItem menuSearchItem;
  private FragmentTabAdapter pagerAdapter;
  /**
   * List order sets page order. It holds one class here, so the pager has a single page.
   */
  private final List<Class<? extends RxBaseFragment>> fragmentClasses = Lists
      .newArrayList(ExploreSearchPathTVFragment.class);


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragmentClasses);
    for (Class<? extends RxBaseFragment> clazz : fragmentClasses) {
      // isAssignableFrom is true when the listed class is the candidate or one of its supertypes.
      // A class that matches none of the four branches gets no tab, so there can be fewer tabs
      // than pages.
      if (clazz.isAssignableFrom(ExploreSearchAllFragment.class)) {
        tabLayout.addTab(new TabItem(tabLayout, R.string.explore_search_title_all, false, true));
      } else if (clazz.isAssignableFrom(ExploreSearchUserFragment.class)) {
        tabLayout.addTab(new TabItem(tabLayout, R.string.explore_search_title_people, false, true));
      } else if (clazz.isAssignableFrom(ExploreSearchHashTagFragment.class)) {
        tabLayout.addTab(new TabItem(tabLayout, R.string.explore_search_title_tag, false, true));
      } else if (clazz.isAssignableFrom(ExploreSearchPlaceFragment.class)) {
        tabLayout.addTab(new TabItem(tabLayout, R.string.explore_search_title_place, false, true));
      }
    }
    // The tabs are hidden however many were added, so moving between pages depends on the pager
    // alone.
    tabLayout.setVisibility(View.GONE);
    viewPager.setAdapter(pagerAdapter);
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    // Reuses the search item if the superclass already put it in the menu. The resource is
    // inflated only when the item is absent, so it is never added twice.
    menuSearchItem = menu.findItem(R.id.menu_search_on_actionbar);
    if (menuSearchItem == null) {
      getMenuInflater().inflate(R.menu.menu_search_on_actionbar, menu);
      menuSearchItem = menu.findItem(R.id.menu_search_on_actionbar);
    }
    return true;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
      // Toggles search on the page currently shown. Returning true consumes the key, so the
      // superclass does not handle it as well.
      pagerAdapter.toggleSearch(viewPager.getCurrentItem());
      return true;
    } else {
      return super.onKeyUp(keyCode, event);
    }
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
    onPageSelected(viewPager.getCurrentItem());
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  private void onPageSelected(int position) {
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
    return R.layout.pathtv_search_activity;
  }
}
