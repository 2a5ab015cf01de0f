/*
 * Chooses a MediaExtractor implementation by platform level: the native-library extractor on Jelly
 * Bean or newer, and the fallback extractor on older releases.
 */
package com.path.video.extractor;

import android.net.Uri;
import android.os.Build;

import com.path.common.IgnoreProguard;
import com.path.common.util.SdkVersion;

import java.io.IOException;

@IgnoreProguard
public class MediaExtractorFactory {
    private MediaExtractorFactory() {}

    public static MediaExtractor create(Uri uri) throws IOException {
        return SdkVersion.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN) ? new PathNativeMediaExtractor(uri) : new FallbackMediaExtractor(uri);
    }
}
