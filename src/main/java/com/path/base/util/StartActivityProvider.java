/*
 * Declares two operations: start an activity expecting a result, and supply a Context.
 */
package com.path.base.util;

import android.content.Context;
import android.content.Intent;

public interface StartActivityProvider {

    public void startActivityForResult(Intent intent, int requestCode);

    public Context getContext();

}
