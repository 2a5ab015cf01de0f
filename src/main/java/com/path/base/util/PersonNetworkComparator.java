/*
 * Orders people by primary network, ranking path first, then address, then facebook, then every
 * other network. Ties are broken with the case-sensitive name order, and null people sort first.
 */
package com.path.base.util;

import com.path.server.path.model.Person;

import java.util.Comparator;

final class PersonNetworkComparator implements Comparator<Person> {
  @Override
  public int compare(Person lhs, Person rhs) {
    return compareByNetwork(lhs, rhs);
  }

  public int compareByNetwork(Person lhs, Person rhs) {
    if (lhs == null || rhs == null) {
      return lhs != null ? 1 : rhs != null ? -1 : 0;
    } else if (lhs.getPrimaryNetwork() != rhs.getPrimaryNetwork()) {
      // For example, path against twitter returns -1 here, while twitter against address passes
      // the path checks and returns 1 at the address check.
      if (lhs.getPrimaryNetwork() == Person.Network.path) {
        return -1;
      }
      if (rhs.getPrimaryNetwork() == Person.Network.path) {
        return 1;
      }

      if (lhs.getPrimaryNetwork() == Person.Network.address) {
        return -1;
      }
      if (rhs.getPrimaryNetwork() == Person.Network.address) {
        return 1;
      }

      if (lhs.getPrimaryNetwork() == Person.Network.facebook) {
        return -1;
      }
      if (rhs.getPrimaryNetwork() == Person.Network.facebook) {
        return 1;
      }
      // Two distinct networks, neither path, address nor facebook, share the same rank and
      // fall back to name order.
      return PersonUtil.nameOrder.compare(lhs, rhs);
    } else {
      // People on the same network are ordered purely by name.
      return PersonUtil.nameOrder.compare(lhs, rhs);
    }
  }
}
