/*
 * Pairs an activity-result callback with the request code its implementer answers to.
 */
package com.path.views.observable;

import android.content.Intent;

public interface SocialNetworkObserverInterface {
    public void onActivityResult(int requestCode, int resultCode, Intent data);
    public int getRequestCode();
}
