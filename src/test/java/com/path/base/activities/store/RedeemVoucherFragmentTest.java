package com.path.base.activities.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.path.R;
import com.path.activities.KirbyEntryPointActivity;
import com.path.base.util.database.DatabaseHelper;
import com.path.dao.mastersession.DaoSession;
import com.path.model.UserModel;
import com.path.server.path.model2.User;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * path://redeem_voucher: a wrong code is refused with the server's message; a voucher the server holds makes the
 * account premium and opens the subscribed popup.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemVoucherFragmentTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void voucherGrantsPremiumAndAWrongCodeIsRefused() throws Exception {
        api.addVoucher("SPRING30", 30);
        Activity entry = Robolectric.buildActivity(KirbyEntryPointActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("path://redeem_voucher"))).setup().get();
        StandIn.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent intent = shadowOf(entry).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        TextView code = screen.findViewById(R.id.voucher_input);

        code.setText("WINTER99");
        Views.tap(screen.findViewById(R.id.voucher_button));
        StandIn.waitFor(() -> "This voucher code is not valid".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        code.setText("SPRING30");
        Views.tap(screen.findViewById(R.id.voucher_button));
        StandIn.waitFor(screen::isFinishing);
        assertEquals("Premium for 30 days", ShadowToast.getTextOfLatestToast());
        assertTrue(UserModel.getInstance().loadMe().isPremium());
        // the app's database keeps the granted account: greenDAO reads it back from its blob
        DaoSession db = DatabaseHelper.getInstance().getDaoSession();
        db.clear();
        User stored = db.getUserDao().load(UserModel.getInstance().loadMe().getId());
        assertEquals(User.AccountType.premium_v1, stored.account.accountType);
        assertTrue(stored.account.isStillValid());
        Intent thanks = shadowOf(screen).getNextStartedActivity();
        assertEquals(PremiumSubscribedActivity.class.getName(), thanks.getComponent().getClassName());

        // The subscribed popup thanks the user; its button closes it
        Activity popup = Robolectric.buildActivity(PremiumSubscribedActivity.class, thanks).setup().get();
        assertEquals(popup.getString(R.string.store_premium_subscribed_thanks),
                ((TextView) popup.findViewById(R.id.premium_subscribed_title)).getText().toString());
        Views.tap(popup.findViewById(R.id.premium_subscribed_done_button));
        StandIn.waitFor(popup::isFinishing);
    }
}
