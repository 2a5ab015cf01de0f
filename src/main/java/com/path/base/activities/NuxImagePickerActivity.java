/*
 * Image picker variant marked as a `NuxActivity`; its factory hands over options through the same
 * static slot that the base picker's `onCreate` reads and empties.
 */
package com.path.base.activities;

import android.content.Intent;

import com.path.base.NuxActivity;
import com.path.base.util.ImageRequestBuilder;

public class NuxImagePickerActivity extends ImagePickerActivity implements NuxActivity {

    public static Intent createNuxPickerIntent(ImageRequestBuilder options) {
      Intent intent = new Intent(options.getOwner().getContext2(), NuxImagePickerActivity.class);
      ImagePickerActivity.pendingOptions = options;
      return intent;
    }
}
