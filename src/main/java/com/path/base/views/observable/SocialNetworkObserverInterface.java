/*
 * Contract for observers that own a request code and receive activity results.
 */
package com.path.base.views.observable;

import android.content.Intent;

public interface SocialNetworkObserverInterface {
    int getRequestCode();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
