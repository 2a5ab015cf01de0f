/*
 * Popover shown after a premium purchase. intentFor puts the purchased duration into the intent.
 * onCreate looks up the views and fills them at once from that duration through
 * updateAccountInfo(null). It then starts a task that loads the real account info and calls
 * updateAccountInfo again with it.
 */
package com.path.activities.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.path.R;
import com.path.base.activities.PopoverActivity;
import com.path.model.KirbyUserModel;
import com.path.server.path.model2.User;

import java.util.Date;

import javax.inject.Inject;

public class PremiumSubscribedActivity extends PopoverActivity {
    private Button doneButton;
    private int duration;
    @Inject KirbyUserModel userModel;
    private TextView durationView;
    private TextView memberSinceView;
    /**
     * The same key writes the extra in intentFor and reads it in onCreate.
     */
    private static String durationExtra = "duration";
    
    public static Intent intentFor(Context context, int duration) {
        Intent intent = new Intent(context, PremiumSubscribedActivity.class);
        intent.putExtra(durationExtra, duration);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_premium_subscribed;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberSinceView = (TextView)findViewById(R.id.member_since);
        durationView = (TextView)findViewById(R.id.subscription_duration);
        doneButton = (Button)findViewById(R.id.premium_subscribed_done_button);
        doneButton.setOnClickListener(new PremiumSubscribedActivity$1(this));

        // A missing extra yields 0, which later selects the generic purchased text.
        duration = getIntent().getIntExtra(durationExtra,0);

        // This must follow the view lookups, since updateAccountInfo writes to those views.
        updateAccountInfo(null);
        loadAccountInfo();
        
    }
    
    final void updateAccountInfo(User.AccountInfo accountInfo){
        // With no account info yet, the member-since text is built from the current date.
        String memberSince = accountInfo == null ? User.AccountInfo.getMemberSinceText(new Date()) : accountInfo.getMemberSinceText();
        if (memberSince != null) {
            memberSinceView.setText(memberSince);
        }

        String durationDesc;
        if(accountInfo == null){
            // For example, duration 1 shows the month text, 12 shows the year text, and any other
            // value such as 6 or 0 shows the purchased text.
            if(duration == 1){
                durationDesc = getString(R.string.premium_unmapped_duration_month);
            } else if(duration == 12) {
                durationDesc = getString(R.string.premium_unmapped_duration_year);
            } else {
                durationDesc = getString(R.string.premium_purchased);
            }
        } else {
            durationDesc = accountInfo.getSubscriptionDurationText();
        }
        // A null description leaves the earlier text in place.
        if (durationDesc != null) {
            durationView.setText(durationDesc);
        }        
    }


    private void loadAccountInfo() {
        new PremiumSubscribedActivity$2(this, this).execute();
    }
    
}
