/*
 * Lets a wrapped adapter say how many grid columns the item at one of its own positions spans.
 */
package com.path.base.adapters;

public interface SpanSizeProvider {
	int getSpanSize(int adapterPosition);
}
