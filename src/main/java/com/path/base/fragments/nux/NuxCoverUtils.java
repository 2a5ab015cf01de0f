/*
 * Picks random cover ids from 1 to 42 and turns a cover id into an image URL.
 */
package com.path.base.fragments.nux;

import java.util.Locale;
import java.util.Random;

public class NuxCoverUtils {
    public static int randomCoverId() {
        // nextInt(42) gives 0 to 41, so adding 1 gives 1 to 42.
        return new Random().nextInt(42) + 1;
    }

    public static String getCoverUrl(int coverId) {
        // Ids outside 1 to 42, such as 0 or 43, fall back to cover 1.
        if (coverId <= 0 || coverId > 42) {
            coverId = 1;
        }

        // Locale.US keeps %d in ASCII digits whatever the device locale is.
        return String.format(Locale.US, "http://images.example/static/covers/%d/2x.jpg", coverId);
    }
}
