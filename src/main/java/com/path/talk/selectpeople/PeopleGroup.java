/*
 * List item for one person or a group of messageables. A single member supplies their full name
 * and photo; several members give their first names joined by commas and no photo. Equality
 * compares member lists by size and containment, ignoring order.
 */
package com.path.talk.selectpeople;

import com.path.base.App;
import com.path.base.adapters.ListItem;
import com.path.base.pools.PooledStringBuilder;
import com.path.base.pools.StringBuilderPool;
import com.path.base.util.BaseViewUtils;
import com.path.server.path.model2.Messageable;

import java.util.List;

public class PeopleGroup extends ListItem {
  private List<Messageable> members;

  public PeopleGroup(List<Messageable> group, String displayName) {
    // The name and photo are computed before the member list is stored, so group must be non-null.
    super(buildName(group), displayName, group.size() == 1 ? photoUrlOf(group.get(0)) : null);
    members = group;
  }

  public List<Messageable> getMembers() {
    return members;
  }

  /**
   * For example, members Ann Lee and Bob Roy give "Ann, Bob"; the pooled builder goes back to its
   * pool through toStringAndRelease.
   */
  public static String buildName(List<Messageable> group) {
    if (group.size() == 1) {
      return group.get(0).getFullName();
    }

    PooledStringBuilder sb = StringBuilderPool.getInstance().get();
    for (Messageable member : group) {
      if (sb.length() != 0) {
        sb.append(", ");
      }
      sb.append(member.getFirstName());
    }
    return sb.toStringAndRelease();
  }

  public static String photoUrlOf(Messageable m) {
    // Uses the medium picture on large screens and the small one otherwise.
    return m.getPhotoUrl(BaseViewUtils.isLargeScreen(App.getAppContext()) ? Messageable.PictureSize.MEDIUM : Messageable.PictureSize.SMALL);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Lists of equal size where each member here is contained in the other are equal, so [A, B]
    // equals [B, A], and [A, A] also equals [A, B].
    if (o instanceof PeopleGroup) {
      PeopleGroup that = (PeopleGroup) o;
      if (members == that.members) {
        return true;
      } else if (members != null && that.members != null && members.size() == that.members.size()) {
        for (Messageable member: members) {
          if (!that.members.contains(member)) {
            return false;
          }
        }
        return true;
      }
    }
    return false;
  }
}
