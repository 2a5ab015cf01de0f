/*
 * Orders people by full name while ignoring letter case.
 */
package com.path.base.util;

final class CaseInsensitiveNameComparator extends PersonNameComparator {
  @Override
  protected int compareStrings(String f1, String f2) {
    return f1.compareToIgnoreCase(f2);
  }
}
