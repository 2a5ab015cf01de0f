/*
 * Orders people by full name with case-sensitive String.compareTo, so uppercase letters sort
 * before lowercase.
 */
package com.path.base.util;

final class CaseSensitiveNameComparator extends PersonNameComparator {
  @Override
  protected int compareStrings(String f1, String f2) {
    return f1.compareTo(f2);
  }
}
