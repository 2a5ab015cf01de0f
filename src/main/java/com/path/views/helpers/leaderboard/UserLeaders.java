/*
 * Row building for user leaderboards: rank, medium profile photo, full name and score text, with
 * profile click handling on the row and the photo. The image loader and click helper come from
 * App.get rather than from the caller. Subclasses pick the plural resource or override
 * getScoreText to change how the score reads.
 */
package com.path.views.helpers.leaderboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.listeners.BaseProfilePhotoClickUtil;
import com.path.server.path.BaseItemLeader;
import com.path.server.path.model2.User;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class UserLeaders implements LeaderBoardItems<BaseItemLeader<User>> {
    private final LayoutInflater inflater;
    private final HttpCachedImageLoader imageLoader;
    private final BaseProfilePhotoClickUtil photoClickUtil;
    private final List<BaseItemLeader<User>> items;
    private final int quantityResId;

    public UserLeaders(Context context, int quantityResId, List<BaseItemLeader<User>> items){
        this.inflater = LayoutInflater.from(context);
        // Both dependencies are looked up once, when the object is built.
        this.imageLoader = App.get(HttpCachedImageLoader.class);
        this.photoClickUtil = App.get(BaseProfilePhotoClickUtil.class);
        this.items = items;
        this.quantityResId = quantityResId;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final BaseItemLeader<User> userBaseItemLeader = items.get(position);
        if(view ==null){
            // Inflated without a parent when no recycled row is given.
            view = inflater.inflate(R.layout.top_users, null);
        }
        ((TextView) view.findViewById(2131624311)).setText(Integer.toString(position+1));
        imageLoader.setDrawableOnImageView((ImageView) view.findViewById(R.id.photo), userBaseItemLeader.getItem().mediumUrl, R.drawable.profile_medium);
        ((TextView)view.findViewById(2131624314)).setText(userBaseItemLeader.getItem().fullName());
        ((TextView)view.findViewById(2131624315)).setText(getScoreText(view.getContext().getApplicationContext(), userBaseItemLeader));
        // The whole row gets click handling, and the photo gets both click and long-click handling
        // for the same user.
        photoClickUtil.bindClick(view, userBaseItemLeader.getItem());
        photoClickUtil.bindClickAndLongClick(view.findViewById(R.id.photo), userBaseItemLeader.getItem());
        // Both branches set the rank color: the first place gets b1 and the others d1, so recycled
        // rows are reset.
        if (position == 0) {
            ((TextView) view.findViewById(2131624311)).setTextColor(view.getContext().getResources().getColor(R.color.b1));
        } else {
            ((TextView) view.findViewById(2131624311)).setTextColor(view.getContext().getResources().getColor(R.color.d1));
        }
        return view;
    }

    /**
     * The plural form is chosen by the raw score, and the formatted number is inserted into it.
     * Example: a score of 1500 fills in "1,500" in an English locale.
     */
    protected String getScoreText(Context context, BaseItemLeader<User> item){
        return String.format(Locale.getDefault(),
                context.getResources().getQuantityString(quantityResId, item.getScore()),
                NumberFormat.getIntegerInstance().format(item.getScore()));
    }


    @Override
    public List<BaseItemLeader<User>> getItems() {
        // Returns a read-only view of the constructor's list, so later changes to that list still
        // show through.
        return Collections.unmodifiableList(items);
    }
}
