package com.path.views.helpers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.path.PathApiClient;
import com.path.R;
import com.path.activities.MainActivity;
import com.path.activities.feed.PersistentFeedFragmentTest;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The user's own moment is deleted from its feed row's emotion picker (delete, then yes): gone at the server and from the feed. */
@RunWith(RobolectricTestRunner.class)
public class DeleteMomentDialogTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        PerfAnalyzer.markAppInitialized(); // as the launcher does: queued jobs may run
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void deletedMomentLeavesTheServerAndTheFeed() throws Exception {
        PersistentFeedFragmentTest.post(PersistentFeedFragmentTest.thought("a quiet evening"));

        MainActivity main = PersistentFeedFragmentTest.openHomeTimeline();
        View root = main.getWindow().getDecorView();
        ListView list = PersistentFeedFragmentTest.scrollUntil(main, timeline -> Views.hasText(root, "a quiet evening"));
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        Views.tap(row.findViewById(R.id.comment_button)); // the row's emotion button opens the picker
        shadowOf(Looper.getMainLooper()).idle(); // as a phone does: the popup and its reactor pages are laid out
        Views.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.emotion_del_or_msg_button));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (!(dialog instanceof DeleteMomentDialog)) { // an editable moment offers edit or delete first
            shadowOf(dialog).clickOnItem(1);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        StandIn.waitFor(() -> PathApiClient.getInstance().getMoments(null, null, 10, null, null).getMoments().isEmpty()
                && !Views.hasText(root, "a quiet evening"));
    }
}
