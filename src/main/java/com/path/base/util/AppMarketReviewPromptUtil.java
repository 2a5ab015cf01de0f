/*
 * Declares how a review-prompt helper receives its Context and current Activity.
 */
package com.path.base.util;

import android.app.Activity;
import android.content.Context;

public interface AppMarketReviewPromptUtil {
    void attachContext(Context context);
    void setActivity(Activity activity);
}
