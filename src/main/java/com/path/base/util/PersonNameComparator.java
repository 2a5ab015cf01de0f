/*
 * Orders people by full name, built with User.createFullName from first and last names, with null
 * people placed first. Subclasses choose how the two name strings compare.
 */
package com.path.base.util;

import com.path.server.path.model.Person;
import com.path.server.path.model2.User;

import java.util.Comparator;

abstract class PersonNameComparator implements Comparator<Person> {
  public int compare(Person lhs, Person rhs) {
    return comparePersons(lhs, rhs);
  }

  public int comparePersons(Person lhs, Person rhs) {
    if (lhs == null || rhs == null) {
      return lhs != null ? 1 : rhs != null ? -1 : 0;
    } else {
      String lhsFullName = User.createFullName(lhs.getFirstName(), lhs.getLastName());
      String rhsFullName = User.createFullName(rhs.getFirstName(), rhs.getLastName());
      return compareStrings(lhsFullName, rhsFullName);
    }
  }

  protected abstract int compareStrings(String f1, String f2);
}
