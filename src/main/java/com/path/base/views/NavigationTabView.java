/*
 * Navigation tab whose view is a frame built in code, holding a centered icon, a count badge text
 * and a small dot badge. Negative top margins lift each of the three above the center. The
 * constructor sets the icon and hides the count badge. bind attaches the click listener and stores
 * the tab id on the view. setBadgeVisible shows or hides the dot and moves it to the right of the
 * icon's center. Child views are looked up by id on each call rather than cached.
 */
package com.path.base.views;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.common.util.ViewTags;

public class NavigationTabView extends Tab {
  private int selectedIndex = -1;
  private Context context;
  private int badgeOffset;
  private int iconOffset;
  public NavigationTabView(ViewGroup parent, int iconRes) {
    super(parent);
    final View view = getView();
    context = view.getContext();

    getIconView().setImageResource(iconRes);
    getBadgeView().setVisibility(View.GONE);
    // The dp offsets are converted to pixels once, at construction.
    badgeOffset = BaseViewUtils.dpToPx(25);
    iconOffset = BaseViewUtils.dpToPx(10);
  }

  @Override
  public View getView() {
    return super.getView();
  }

  public TextView getBadgeView() {
    return (TextView)getView().findViewById(R.id.navi_badge);
  }

  public ImageView getIconView() {
    return (ImageView)getView().findViewById(R.id.navi_icon);
  }

  public ImageView getBadgeIconView() {
    return (ImageView)getView().findViewById(R.id.badge_icon);
  }

  @Override
  public View createView(ViewGroup parent) {
    Context context = parent.getContext();
    FrameLayout container = new FrameLayout(context);
    // Zero width with weight 1 lets each weight-1 tab take an equal share of the parent
    // LinearLayout's width; the height comes from the navigation_height dimension.
    container.setLayoutParams(new LinearLayout.LayoutParams(0, parent.getResources().getDimensionPixelSize(R.dimen.navigation_height), 1));

    ImageView icon = new ImageView(context);
    icon.setId(R.id.navi_icon);
    icon.setScaleType(ImageView.ScaleType.CENTER);

    FrameLayout.LayoutParams iconLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    iconLayout.topMargin = BaseViewUtils.dpToPx(-3);
    container.addView(icon, iconLayout);

    // Wrapping the context in the badge_count style applies that style's attributes to the badge
    // text view.
    TextView badge = new TextView(new ContextThemeWrapper(context, R.style.badge_count));
    badge.setId(R.id.navi_badge);
    FrameLayout.LayoutParams badgeLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    badgeLayout.topMargin = BaseViewUtils.dpToPx(-9);
    container.addView(badge, badgeLayout);

    ImageView badgeIcon = new ImageView(context);
    badgeIcon.setId(R.id.badge_icon);
    badgeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
    badgeIcon.setImageResource(R.drawable.icon_noti_explorer);
    // The dot is fixed at 5dp square and stretched with FIT_XY to fill it; it starts hidden.
    FrameLayout.LayoutParams badgeIconLayout = new FrameLayout.LayoutParams(BaseViewUtils.dpToPx(5), BaseViewUtils.dpToPx(5), Gravity.CENTER);
    badgeIconLayout.topMargin = BaseViewUtils.dpToPx(-13);
    container.addView(badgeIcon, badgeIconLayout);

    badgeIcon.setVisibility(View.GONE);

    return container;
  }

  @Override
  public void bind(View.OnClickListener listener, int tabId) {
    View view = getView();
    view.setOnClickListener(listener);
    // The tab id stored on the view lets a listener shared by several tabs read back which one was
    // clicked.
    ViewTags.setTag(view, Integer.valueOf(tabId));
  }

  public void setBadgeVisible(boolean visible) {
    FrameLayout.LayoutParams badgeIconLayout = (FrameLayout.LayoutParams) getBadgeIconView().getLayoutParams();
    // The left margin is half the icon's measured width plus 2dp; for example, a 48px icon gives
    // 24px plus 2dp. The measured width is 0 before the first measure pass.
    badgeIconLayout.leftMargin = getIconView().getMeasuredWidth()/2+BaseViewUtils.dpToPx(2);

    // The count badge is hidden here whatever the value of visible.
    getBadgeView().setVisibility(View.GONE);
    getBadgeIconView().setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
