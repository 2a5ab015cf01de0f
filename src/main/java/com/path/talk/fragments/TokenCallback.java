/*
 * Reacts to tokens in the people search box. Removing a token undoes its selection and frees a
 * slot. Entering a query adds it as a phone number when it looks like one and a slot is left.
 */
package com.path.talk.fragments;

import com.path.base.util.PhoneNumbers;
import com.path.base.views.bubbleview.TokenListener;
import com.path.server.path.model2.Messageable;
import com.path.server.path.model2.User;

class TokenCallback implements TokenListener {

    final SelectPeopleFragment fragment;

    TokenCallback(SelectPeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTokenRemoved(Object token) {
        // A User token also unchecks every group containing that user, while a String token is a
        // phone number; either kind returns one slot.
        if (token instanceof User) {
            fragment.setPeopleSelected(com.path.common.util.guava.Lists.newArrayList((Messageable) token), false);
            fragment.selectedPeople.remove(token);
            fragment.remainingSlots++;
        } else if (token instanceof String) {
            fragment.selectedPhoneNumbers.remove(token);
            fragment.remainingSlots++;
        }

        fragment.searchBox.removeToken(token);
    }

    @Override
    public void onQueryEntered(String query) {
        if (fragment.remainingSlots > 0) {
            // if this is a phone add it
            if (PhoneNumbers.isInternationalPhone(query)) {
                fragment.addPhoneNumber(query);
            } else if (PhoneNumbers.isPhoneLike(query) && fragment.countryCallMapping != null) {
                fragment.addPhoneNumber("+" + fragment.countryCallMapping.getCountryCallCode() + query);
            }
        }
    }
}
