/*
 * The common contract for a person from any network: names, photo URL, a requested or invited
 * flag, and the network with the person's id on it.
 */
package com.path.server.path.model;

import android.text.Spanned;

import com.path.base.util.json.JsonSerializable;

public interface Person extends JsonSerializable {
    public String getFirstName();
    public String getLastName();
    public String getPhotoUrl();
    public String getFullName();
    @Deprecated
    public Spanned getSpannedFullName();

    public boolean isRequestedOrInvited();
    public void setRequestedOrInvited(boolean invited);

    Person.Network getPrimaryNetwork();
    String getPrimaryNetworkPersonId();

/**
 * The network a person comes from; Contact defaults to address.
 */
public enum Network {
    path,
    facebook,
    twitter,
    address,
    google,
    unknown,
}
}
