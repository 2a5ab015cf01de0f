package com.path.base.views;

/**
 * Reports how many rows are skipped for a given position.
 */
public interface SkippedRowCountProvider {
  int getSkippedRowCount(int position);
}
