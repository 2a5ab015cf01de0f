package com.path.base.authentication;

import com.path.base.R;
import com.path.base.dialogs.SafeToast;

class BaseAccountAuthenticator$1 implements Runnable {

final BaseAccountAuthenticator authenticator;

BaseAccountAuthenticator$1(BaseAccountAuthenticator authenticator) {
    this.authenticator = authenticator;
}

@Override
public void run() {
    SafeToast.showResource(R.string.account_maximum_reached);
}
}
