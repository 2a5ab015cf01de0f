/*
 * Immutable value holding three flags: inner circle, phone and email. The factories turn null into
 * false, so of(null, true, null) gives innerCircle false, phone true and email false; ofPhoneEmail
 * and the two-flag constructor always set innerCircle to false.
 */
package com.path.activities.settings.items;

public class ContactFlags {
    public final boolean innerCircle;
    public final boolean phone;
    public final boolean email;

    public static ContactFlags ofPhoneEmail(Boolean phone, Boolean email) {
        return of(null, phone, email);
    }

    public static ContactFlags of(Boolean innerCircle, Boolean phone, Boolean email) {
        return new ContactFlags(innerCircle == null ? false : innerCircle, phone == null ? false : phone, email == null ? false : email);
    }

    public ContactFlags(boolean phone, boolean email) {
        this(false, phone, email);
    }

    public ContactFlags(boolean innerCircle, boolean phone, boolean email) {
        this.innerCircle = innerCircle;
        this.phone = phone;
        this.email = email;
    }
}
