/*
 * Builds the Play services client for a wrapper, with the location API added and the wrapper
 * registered as both the connection callback and the failure listener.
 */
package com.path.playservices;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.path.base.App;
import com.path.base.playservices.GoogleApiClientWrapper;

public class KirbyGoogleApiClientProvider implements GoogleApiClientWrapper.GoogleApiClientProvider
{
  @Override public GoogleApiClient provide(GoogleApiClientWrapper clientWrapper)
  {
    return new GoogleApiClient.Builder(App.getAppContext(), clientWrapper, clientWrapper).addApi(LocationServices.API).build();
  }
}
