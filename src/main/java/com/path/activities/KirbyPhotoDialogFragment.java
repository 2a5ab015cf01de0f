/*
 * Shows a moment's photo in a dialog and adds moment-specific controls once the moment is loaded.
 * showPhotoDialog packs the photo URLs, title and moment id into the arguments. loadImage starts a
 * FetchMomentTask for that id, and the task stores the moment here and calls updateViews.
 * updateViews inflates the reactions stub on first use, syncs the reaction buttons, sets title and
 * thumbnail, and may add a repath menu item. Reaction clicks post an emotion, and repath waits for
 * a media download event before sharing.
 */
package com.path.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import com.path.base.App;
import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.BasePhotoDialogFragment;
import com.path.base.events.bus.NavigationBus;
import com.path.common.util.guava.ImmutableMap;
import com.path.common.util.guava.Maps;
import com.path.controllers.MomentController;
import com.path.dialogs.MediaActionDialogHelper;
import com.path.events.moment.MomentMediaDownloadedEvent;
import com.path.internaluri.providers.moments.MomentUri;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Reaction;
import com.path.util.KirbyImageUtils;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class KirbyPhotoDialogFragment extends BasePhotoDialogFragment {
    /**
     * Set by FetchMomentTask; updateViews skips all work while this is null.
     */
    protected Moment moment;
    /**
     * Keys are the inflated button views, so handleClick can look up the clicked view directly;
     * empty until the reactions stub inflates.
     */
    protected Map<View, EmotionType> reactionButtons = Maps.newHashMap();
    /**
     * updateViews treats null here as meaning the reactions stub has not been inflated yet.
     */
    protected View momentLinkView;
    protected ViewStub reactionsStub;
    /**
     * Repath item id; updateViews adds it at most once by checking findItem first.
     */
    protected static final int REPATH_ID = 2;
    public static final String INTENT_EXTRA_MOMENT_ID = "momentId";

    @Inject
    public KirbyPhotoDialogFragment() {
    }

    // Button id in the inflated reactions layout for each emotion
    static Map<EmotionType, Integer> reactionButtonIds = ImmutableMap.<EmotionType, Integer>builder()
            .put(EmotionType.happy, R.id.momentReactionHappyButton)
            .put(EmotionType.laugh, R.id.momentReactionLaughButton)
            .put(EmotionType.surprise, R.id.momentReactionWowButton)
            .put(EmotionType.sad, R.id.momentReactionSadButton)
            .put(EmotionType.love, R.id.momentReactionLoveButton)
            .build();

    @Override
    protected int getContentViewResId() {
        return R.layout.view_single_photo;
    }

    @Override
    protected ClickEventResult handleClick(View view) {
        // Only clicks the base class reports as unhandled reach the moment link and reaction
        // checks.
        if (super.handleClick(view) == ClickEventResult.NOT_HANDLED) {
            if (view == momentLinkView) {
                NavigationBus.postInternalUriEvent(new MomentUri(moment.id, true));
                return ClickEventResult.HIDE_OVERLAY;
            }

            if (reactionButtons.containsKey(view)) {
                // Tapping the already selected reaction only hides the overlay, so a reaction
                // cannot be cleared from here.
                if (view.isSelected()) {
                    //.. no op ..
                    return ClickEventResult.HIDE_OVERLAY;
                } else {
                    view.setSelected(true);
                    EmotionType emotionType = reactionButtons.get(view);
                    moment.setCurrentReactionType(emotionType);
                    MomentController.getInstance().postEmotion(moment.id, emotionType);
                    // Re-derives the selected state of every reaction button from the moment's
                    // current reaction type.
                    updateViews();
                    return ClickEventResult.HIDE_OVERLAY;
                }
            }
        }

        return ClickEventResult.NOT_HANDLED;
    }

    /**
     * Unlike buildArguments, this needs a non-null moment because it reads the display photo
     * directly.
     */
    public static void showPhotoDialog(BaseActivity activity, Moment moment, View sourceImage) {
        showDialog(
                activity,
                buildArguments(moment),
                sourceImage,
                moment.getPhotoForDisplay().photo.getGrayscaleBitmap()
                );
    }

    /**
     * A null moment gives an empty Bundle, so loadImage finds no id and fetches nothing. The title
     * uses the headline, or the user's full name when the headline is null.
     */
    private static Bundle buildArguments(Moment moment) {
        Bundle args = new Bundle();
        if (moment != null) {
            args.putString("lowResUrl", moment.getPhotoForDisplay().photo.getSmallUrl());
            args.putString("highResUrl", moment.getPhotoForDisplay().photo.getMediumUrl());
            args.putString("originalUrl", moment.getPhotoForDisplay().photo.getOriginalUrl());
            args.putString("title", moment.headline != null ? moment.headline : moment.getUser().getFullName());
            args.putString(INTENT_EXTRA_MOMENT_ID, moment.id);
        }

        return args;
    }

    @Override
    public void onViewBound(View view, Bundle savedInstanceState) {
        super.onViewBound(view, savedInstanceState);
        momentLinkView = findViewById(R.id.momentBodyHeadlineText);
        reactionsStub = (ViewStub) findViewById(R.id.momentReactionsStub);
        // The listener swaps momentLinkView for the copy inside the inflated layout and fills
        // reactionButtons before updateViews loops over it.
        reactionsStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                momentLinkView = inflated.findViewById(R.id.momentBodyHeadlineText);
                momentLinkView.setOnClickListener(clickListener);
                for (Map.Entry<EmotionType, Integer> entry : reactionButtonIds.entrySet()) {
                    reactionButtons.put(inflated.findViewById(entry.getValue()), entry.getKey());
                }
            }
        });
    }

    @Override
    protected boolean onMenuItemSelected(MenuItem item) {
        // The base class gets the first chance; this class's own ids are checked only when it
        // returns false.
        boolean menuResult = super.onMenuItemSelected(item);

        if (!menuResult) {
            switch (item.getItemId()) {
                case REPATH_ID:
                    // Registers before starting the share so the download event reaches
                    // onEventMainThread.
                    eventBus.register(this, MomentMediaDownloadedEvent.class);
                    App.get(KirbyImageUtils.class).shareMoment(getActivity(), moment);
                    return true;
                // Id 3 is the save item added in loadImage.
                case 3:
                    App.get(KirbyImageUtils.class).saveMomentToGallery(getActivity(), moment);
                    return true;
            }
        }

        return menuResult;
    }

    public void onEventMainThread(MomentMediaDownloadedEvent event) {
        final Activity activity = getActivity();
        // Unregistering on the first event means each repath tap triggers at most one share.
        eventBus.unregister(this);
        MediaActionDialogHelper.shareMomentMedia(activity, event);
    }

    @Override
    protected void loadImage() {
        super.loadImage();
        Bundle args = getArguments();
        // Without a moment id, no moment is fetched and no save item is added.
        if (args.getString(INTENT_EXTRA_MOMENT_ID) != null) {
            new FetchMomentTask(this, getActivity(), args.getString(INTENT_EXTRA_MOMENT_ID)).execute();
            // Id 3 is the value matched in onMenuItemSelected's save case.
            this.optionsMenu.getMenu().add(0, 3, 0, com.path.R.string.save);
        }
    }

    final void updateViews() {
        if (moment != null) {
            if (momentLinkView == null) {
                reactionsStub.inflate();
            }
            Reaction.ReactionType type = moment.getCurrentReactionType();
            for (Map.Entry<View, EmotionType> entry : reactionButtons.entrySet()) {
                entry.getKey().setSelected(entry.getValue().equals(type));
                // Listeners are attached here rather than in the inflate listener, so buttons
                // react only after a moment has loaded.
                entry.getKey().setOnClickListener(clickListener);
            }

            List<Comment> renderedComments = moment.getRenderedComments();
            // With no HTML headline, the user's full name is used. Otherwise the first rendered
            // comment's feed body is used if any comments exist, else the HTML headline; for
            // example, a headline with two comments shows the first comment's body.
            CharSequence headline = moment.getHtmlHeadline() == null ? moment.getUser().getFullName() :
                     renderedComments != null && renderedComments.size() > 0 ? renderedComments.get(0).getBodyForFeed() : moment.getHtmlHeadline();
            titleView.setText(headline);
            titleView.setVisibility(View.VISIBLE);
            cachedImageLoader.setDrawableOnImageView(thumbnailView, moment.getUser().mediumUrl, R.drawable.empty_profile);
            thumbnailView.setVisibility(View.VISIBLE);
            // Repath is offered only for another user's moment with FRIENDS visibility.
            if (!moment.userId.equals(userSession.getUserId()) && Moment.VisibilityType.FRIENDS.equals(moment.getVisibilityType())) {
                if (this.optionsMenu.getMenu().findItem(REPATH_ID) == null) {
                    this.optionsMenu.getMenu().add(0, REPATH_ID, 0, R.string.repath);
                }
            }
        }
    }
}
