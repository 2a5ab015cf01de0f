package com.path.base.controllers;

import com.path.base.App;
import com.path.base.BaseWebServiceClient;
import com.path.base.UserSession;
import com.path.base.util.ContactsAccessor;

import de.greenrobot.event.EventBus;

/**
 * The app's contact access controller, as the DI map provides it.
 */
public abstract class ContactAccessController extends BaseContactAccessController {

    public ContactAccessController(UserSession userSession, EventBus eventBus, BaseWebServiceClient webServiceClient, ContactsAccessor contactsAccessor) {
        super(userSession, eventBus, webServiceClient, contactsAccessor);
    }

    public static ContactAccessController getInstance() {
        return App.get(ContactAccessController.class);
    }
}
