/*
 * Opens the moment composer prefilled for a birthday post about one user. It keeps
 * ComposeThoughtUri's THOUGHT composer type but replaces how the screen is launched. The user is
 * looked up by id in UserModel. The composer then gets that user as the only tagged person, a
 * birthday flag, a hint string and starter text.
 */
package com.path.internaluri.providers.composer;

import android.app.Activity;
import android.content.Intent;

import com.path.R;
import com.path.activities.composers.ShareMomentActivity;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;
import com.path.model.UserModel;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.PeopleDatum;
import com.path.server.path.model2.User;
import com.path.server.path.request.MomentData;

import java.util.ArrayList;

@UriClass(
    internalUri = "path://compose_birth/{userId}",
    serverUri = "path://compose/birth/{userId}")
public class ComposeBirthUri extends ComposeThoughtUri {
    @UriParam
    public String userId;

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean finish) {
        // A missing id, or an id that UserModel cannot find, ends the call without invoking the
        // callback, so nothing opens.
        if (userId == null) {
            return;
        }

        User user = UserModel.getInstance().get(userId);
        if (user == null) {
            return;
        }
        MomentData data = new MomentData();
        data.people = new ArrayList<PeopleDatum>();
        data.people.add(PeopleDatum.fromUser(user));
        data.birthday = true;
        data.hintResource = R.string.birthday_suggest_write;
        data.thought = "#pathdaily #happybirthday ";
        data.momentType = Moment.MomentType.thought;
        Intent i = ShareMomentActivity.createIntent(activity, data);
        callback.handleIntent(i, finish);
    }
}
