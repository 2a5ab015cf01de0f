/*
 * Records an account type change as public final fields: the new type, the previous type and
 * whether the change came from a restore.
 */
package com.path.base.events.user;

import com.path.server.path.model2.User.AccountType;

public class UpdatedAccountTypeEvent {

    public final AccountType newAccountType;
    public final AccountType prevAccountType;
    public final boolean forRestore;


    public UpdatedAccountTypeEvent(AccountType newAccountType, AccountType prevAccountType, boolean forRestore) {
        this.newAccountType = newAccountType;
        this.prevAccountType = prevAccountType;
        this.forRestore = forRestore;
    }
}
