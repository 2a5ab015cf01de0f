/*
 * Shows the first card of the current announcement: it loads an optional background image, renders
 * the HTML title and body, applies any hex colors the card gives, and adds one inflated button per
 * card button. Each button carries its model as a view tag and shares the base class's click
 * listener, which decides what a tap does.
 */
package com.path.base.activities.announcements;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.helpers.ViewBinder;
import com.path.common.util.ViewTags;
import com.path.common.util.view.HtmlSpanner;
import com.path.server.path.model2.Announcement;

public class BasicAnnouncementPopover extends BaseAnnouncementsPopover {

    private ImageView backgroundImage;
    private ViewGroup textContainer;
    private TextView titleView, bodyView;
    private View container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base class has already called finish() when there is no announcement, so no views
        // are bound.
        if (onExitAnimationEnd()) {
            return;
        }

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        textContainer = (ViewGroup) findViewById(R.id.text_container);
        titleView = (TextView) findViewById(R.id.title);
        bodyView = (TextView) findViewById(R.id.text);
        container = findViewById(R.id.container);

        // Only the first card is shown; an empty cards list would throw here.
        Announcement.Card card = getAnnouncement().cards.get(0);

        Announcement.Card.Asset backgroundAsset;
        // The image is loaded only when the assets map exists and has a "background" entry; the
        // assignment inside the condition keeps that asset for the call below.
        if (card.assets != null && (backgroundAsset = card.assets.get("background")) != null) {
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(backgroundImage, backgroundAsset.urls.getScaledUrl());
        }

        ViewBinder.setTextOrGone(titleView, HtmlSpanner.toSpannedText(card.title));
        ViewBinder.setTextOrGone(bodyView, HtmlSpanner.toSpannedText(card.body));

        Integer verticalOffset = card.verticalOffset;

        if (card.titleColor != null) {
            // Colors arrive as hex digits without the leading '#', for example "336699" becomes
            // "#336699"; Color.parseColor throws IllegalArgumentException on text it cannot parse.
            titleView.setTextColor(Color.parseColor("#" + card.titleColor));
        }
        if (card.bodyColor != null) {
            bodyView.setTextColor(Color.parseColor("#" + card.bodyColor));
        }
        if (card.backgroundColor != null) {
            container.setBackgroundColor(Color.parseColor("#" + card.backgroundColor));
        }

        if (card.buttons != null && card.buttons.size() > 0) {
            for (Announcement.Card.Button item : card.buttons) {
                // Inflated with attachToRoot false so the button can be configured before it is
                // added to textContainer below.
                Button button = (Button) getLayoutInflater().inflate(R.layout.green_button, textContainer, false);
                button.setText(item.title);

                Drawable buttonBackground = button.getBackground();
                if (buttonBackground instanceof LayerDrawable) {
                    // mutate() gives this button its own drawable state, so recoloring it does not
                    // change other buttons inflated from the same resource.
                    LayerDrawable layers = (LayerDrawable)buttonBackground.mutate();
                    Drawable backgroundDrawable = layers.getDrawable(0);
                    if (backgroundDrawable instanceof GradientDrawable) {
                        GradientDrawable backgroundShape = (GradientDrawable) backgroundDrawable;
                        if (item.buttonColor != null) {
                            backgroundShape.setColor(Color.parseColor("#" + item.buttonColor));
                        } else {
                            backgroundShape.setColor(getResources().getColor(getButtonBackgroundColor(item.type)));
                        }
                    }
                }
                if (item.titleColor != null) {
                    button.setTextColor(Color.parseColor("#" + item.titleColor));
                }
                // The click listener reads this model back from the tag to get the button's type,
                // URL and title.
                ViewTags.setTag(button, item);
                button.setOnClickListener(buttonClickListener);
                textContainer.addView(button);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.announcement_basic;
    }

    /**
     * Maps link buttons to the green background and dismiss buttons to the gray one; any other
     * type gives 0.
     */
    private int getButtonBackgroundColor(Announcement.Card.Button.Type type) {
        switch (type) {
            case link:
                return R.color.green_button_background;
            case dismiss:
                return R.color.gray_button_background;
            default:
                return 0;
        }
    }
}
