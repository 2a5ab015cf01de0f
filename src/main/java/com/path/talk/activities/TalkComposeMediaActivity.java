/*
 * Talk media composer that supplies a MomentComposerPresenter as its composer and is started with
 * "finish_on_choose" set to true.
 */
package com.path.talk.activities;

import android.content.Context;
import android.content.Intent;

import com.path.base.activities.composers.ComposeMediaActivity;
import com.path.base.activities.composers.MomentComposer;
import com.path.talk.activities.composers.MomentComposerPresenter;

public class TalkComposeMediaActivity extends ComposeMediaActivity {

  /**
   * Creates a new presenter on each call.
   */
  @Override
  protected MomentComposer shouldConfirmBack() {
    return new MomentComposerPresenter();
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, TalkComposeMediaActivity.class)
        .putExtra("finish_on_choose", true);
  }
}
