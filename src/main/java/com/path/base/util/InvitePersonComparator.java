/*
 * Orders invite entries by the full name of the person each one wraps, built with
 * User.createFullName from first and last names. Subclasses decide how the two name strings
 * compare.
 */
package com.path.base.util;

import com.path.base.activities.NuxPeopleAdapter;
import com.path.server.path.model2.User;

import java.util.Comparator;

abstract class InvitePersonComparator implements Comparator<NuxPeopleAdapter.NuxInvitePerson> {
  @Override
  public int compare(NuxPeopleAdapter.NuxInvitePerson lhs, NuxPeopleAdapter.NuxInvitePerson rhs) {
    return compareInvitePersons(lhs, rhs);
  }

  public int compareInvitePersons(NuxPeopleAdapter.NuxInvitePerson lhs, NuxPeopleAdapter.NuxInvitePerson rhs) {
    if (lhs == null || rhs == null) {
      // Null entries rank first: (null, x) gives -1, (x, null) gives 1 and (null, null) gives 0.
      return lhs != null ? 1 : rhs != null ? -1 : 0;
    } else {
      String lhsFullName = User.createFullName(lhs.p.getFirstName(), lhs.p.getLastName());
      String rhsFullName = User.createFullName(rhs.p.getFirstName(), rhs.p.getLastName());
      return compareStrings(lhsFullName, rhsFullName);
    }
  }

  protected abstract int compareStrings(String f1, String f2);
}
