/*
 * Supplies a list of messageables together with its title, search string and row id.
 */
package com.path.base.fragments;

import com.path.server.path.model2.Messageable;

import java.util.List;

public interface MessageableListSource {
    List<? extends Messageable> getMessageables();
    String getTitleText();
    String getSearchString();
    String getMessageablesRowId();
}
