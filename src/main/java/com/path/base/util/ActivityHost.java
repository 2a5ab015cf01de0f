/*
 * Abstracts a host that can start an activity for a result and supply a Context.
 */
package com.path.base.util;

import android.content.Context;
import android.content.Intent;

public interface ActivityHost {
    void startActivityForResult(Intent intent, int requestCode);
    Context getContext2();
}
