/*
 * Declares no methods; PymkCardView keeps an instance through setOnAddClickListener.
 */
package com.path.views;

public interface OnAddClickListener {
}
