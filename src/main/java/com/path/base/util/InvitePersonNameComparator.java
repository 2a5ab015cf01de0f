/*
 * Supplies case-insensitive name comparison for invite entries.
 */
package com.path.base.util;

final class InvitePersonNameComparator extends InvitePersonComparator {
  @Override
  protected int compareStrings(String f1, String f2) {
    return f1.compareToIgnoreCase(f2);
  }
}
