/*
 * Sorted adapter of PeopleGroup rows in which single people come before groups, and each kind is
 * ordered by display name ignoring case. Each row's group avatar is bound with one photo URL per
 * member, using the medium size on large screens and small otherwise.
 */
package com.path.talk.selectpeople;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.adapters.BaseFriendAdapter;
import com.path.base.adapters.ViewHolder;
import com.path.base.util.BaseViewUtils;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.Messageable;

import java.util.Comparator;
import java.util.List;

public class SelectPeopleAdapter extends BaseFriendAdapter<PeopleGroup> {
  private static final Comparator<PeopleGroup> COMPARATOR = (lhs, rhs) -> comparePeople(lhs, rhs);

  public SelectPeopleAdapter(Context context) {
    super(context, COMPARATOR);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The base adapter builds or reuses the row; the holder cast relies on createViewHolder
    // returning a SelectPeopleViewHolder.
    View v = super.getView(position, convertView, parent);
    SelectPeopleViewHolder holder = holderOf(v);
    PeopleGroup item = getItem(position);
    List<String> urls = Lists.newArrayList();
    for (Messageable m : item.getMembers()) {
      urls.add(m.getPhotoUrl(BaseViewUtils.isLargeScreen(getContext()) ? Messageable.PictureSize.MEDIUM : Messageable.PictureSize.SMALL));
    }
    holder.avatar.bindUsers(urls, getImageLoader(), null);
    return v;
  }

  public SelectPeopleViewHolder holderOf(View v) {
    return (SelectPeopleViewHolder) getViewHolder(v);
  }

  @Override
  public ViewHolder createViewHolder(View v) {
    return new SelectPeopleViewHolder(v);
  }

  @Override
  public int getItemLayout() {
    return R.layout.select_people_item;
  }

  /**
   * A single person sorts before a group (-1 when lhs is single and rhs is a group); two of the
   * same kind compare display names case-insensitively, so "ann" precedes "Bob". Display names
   * must be non-null.
   */
  private static int comparePeople(PeopleGroup lhs, PeopleGroup rhs) {
    boolean lhsMulti = lhs.getMembers().size() > 1;
    boolean rhsMulti = rhs.getMembers().size() > 1;

    if (lhsMulti && !rhsMulti) {
      return 1;
    } else if (!lhsMulti && rhsMulti) {
      return -1;
    }

    return String.CASE_INSENSITIVE_ORDER.compare(lhs.getDisplayName(), rhs.getDisplayName());
  }
}
