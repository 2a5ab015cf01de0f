/*
 * Clickable span tied to one cover story. A click builds a Bundle carrying the story id under
 * "coverstory_id" and starts a FragmentActivity that hosts LoveFriendsFragment. updateDrawState is
 * left empty.
 */
package com.path.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.path.base.activities.BaseActivity;
import com.path.base.activities.FragmentActivity;
import com.path.server.path.model2.Coverstory;

class CoverStoryLinkSpan extends ClickableSpan {
    final CoverStoryMainActivity activity;
    final Coverstory coverstory;

    CoverStoryLinkSpan(CoverStoryMainActivity activity, Coverstory coverstory) {
        this.activity = activity;
        this.coverstory = coverstory;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // No link styling is applied
    }

    @Override
    public void onClick(View widget) {
        Bundle bundle = new Bundle();
        // The story id is the only value placed in the bundle handed to the new screen.
        bundle.putString("coverstory_id", coverstory.id);
        Intent loveFriendsIntent = BaseActivity.createIntent(
                activity.context,
                FragmentActivity.class,
                LoveFriendsFragment.class,
                null,
                bundle);
        activity.startActivity(loveFriendsIntent);
    }

}
