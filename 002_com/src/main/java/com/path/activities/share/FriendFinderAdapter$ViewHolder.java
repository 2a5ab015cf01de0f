package com.path.activities.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.base.views.widget.SelectableButton;

/**
 * Holds a row's child views so recycled rows skip repeated findViewById lookups.
 */
public class FriendFinderAdapter$ViewHolder
{

    public final SelectableButton actionButton;
    public final TextView detailView;
    public final View itemView;
    public final TextView nameView;
    public final ImageView photoView;

    /**
     * The view must be the inflated friend-finder row; a missing child id leaves that field null.
     */
    public FriendFinderAdapter$ViewHolder(View view)
    {
        itemView = view;
        photoView = (ImageView)itemView.findViewById(0x7f0e013a);
        nameView = (TextView)itemView.findViewById(0x7f0e013b);
        detailView = (TextView)itemView.findViewById(0x7f0e013c);
        actionButton = (SelectableButton)itemView.findViewById(0x7f0e013d);
    }

}
