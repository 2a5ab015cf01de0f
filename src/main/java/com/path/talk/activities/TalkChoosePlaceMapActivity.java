/*
 * Activity that hosts TalkChoosePlaceMapFragment. createIntent builds an intent carrying the
 * fragment class and arguments made from a moment stub. onCreate fills in a missing intent,
 * fragment class or arguments with defaults before the base class starts, then turns on the action
 * bar's home-as-up button.
 */
package com.path.talk.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.path.base.activities.BaseActivity;
import com.path.base.activities.composers.MomentDataStub;
import com.path.talk.fragments.TalkChoosePlaceMapFragment;

public class TalkChoosePlaceMapActivity extends com.path.base.activities.FragmentActivity {

  public static Intent createIntent(Context context, MomentDataStub momentDataStub) {
    return BaseActivity.createIntent(context, TalkChoosePlaceMapActivity.class, TalkChoosePlaceMapFragment.class, null, TalkChoosePlaceMapFragment.createArguments(momentDataStub));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Defaults are put in place before super.onCreate, so the base class sees a complete intent.
    if (getIntent() == null) {
      setIntent(BaseActivity.createIntent(this, TalkChoosePlaceMapActivity.class, TalkChoosePlaceMapFragment.class, null, buildArgs(null)));
    } else {
      if (getFragmentClass() == null) {
        getIntent().putExtra("INTENT_FRAGMENT", TalkChoosePlaceMapFragment.class.getCanonicalName());
      }
      if (getFragmentArgs() == null) {
        // Default arguments are built from a null stub.
        getIntent().putExtra("INTENT_ARGS", buildArgs(null));
      }
    }

    super.onCreate(savedInstanceState);
    getActionBarHelper().setIconVisible(true);
    getActionBar().setDisplayShowHomeEnabled(true);
    getActionBar().setDisplayHomeAsUpEnabled(true);
  }

  /**
   * Overridable hook that creates the fragment arguments from the given stub; in this class it is
   * only called with null.
   */
  protected Bundle buildArgs(MomentDataStub momentDataStub){
    return TalkChoosePlaceMapFragment.createArguments(momentDataStub);
  }
}
