/*
 * Work that needs a connected GoogleApiClient, which LocationClient passes in once it is
 * connected.
 */
package com.path.base.location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface ClientRequest {
    public void execute(GoogleApiClient client);
}
