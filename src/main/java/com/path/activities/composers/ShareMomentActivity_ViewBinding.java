/*
 * Connects a ShareMomentActivity to the views of its layout. The constructor looks up each field's
 * view by resource id under the given source view and assigns it, and unbind sets each of those
 * fields back to null. Every lookup uses Butter Knife's required-view helpers, so a missing id, or
 * a view of the wrong class for the typed lookups, makes construction fail with an
 * IllegalStateException naming the field, and the fields listed after it stay unassigned. The
 * binding keeps its target only between construction and the first unbind, which the guard in
 * unbind relies on.
 */
package com.path.activities.composers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.ImageToggleButton;
import com.path.base.views.MediaView;
import com.path.base.views.UrlPreviewLayer;
import com.path.views.FadingImagesImageView;
import com.path.views.TagSuggestionView;
import com.path.views.widget.ContextCatcheableEditText;

/**
 * One instance serves one bound activity; keeping the target lets unbind reach the fields without
 * being handed the activity again.
 */
public class ShareMomentActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; null afterwards marks the bindings as
     * cleared.
     */
    private ShareMomentActivity target;

    public ShareMomentActivity_ViewBinding(ShareMomentActivity target, View source) {
        this.target = target;

        // The lookups run in the order written, so when several ids are missing, the exception
        // names the first such field in this list, starting with the shopping inputs and their two
        // GridLayout areas.
        target.productNameInput = Utils.findRequiredViewAsType(source, R.id.product_name_input, "field 'productNameInput'", EditText.class);
        target.currencyInput = Utils.findRequiredViewAsType(source, R.id.currency_input, "field 'currencyInput'", TextView.class);
        target.priceInput = Utils.findRequiredViewAsType(source, R.id.price_input, "field 'priceInput'", EditText.class);
        target.productUrlInput = Utils.findRequiredViewAsType(source, R.id.product_url_input, "field 'productUrlInput'", EditText.class);
        target.shoppingInfoArea1 = Utils.findRequiredViewAsType(source, R.id.shopping_info_area1, "field 'shoppingInfoArea1'", GridLayout.class);
        target.shoppingInfoArea2 = Utils.findRequiredViewAsType(source, R.id.shopping_info_area2, "field 'shoppingInfoArea2'", GridLayout.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.share_moment_activity_root, "field 'root'", ViewGroup.class);
        target.authorPhoto = Utils.findRequiredViewAsType(source, R.id.share_moment_author, "field 'authorPhoto'", ImageView.class);
        // editText is checked against the project's ContextCatcheableEditText class, so the layout
        // must declare that view type for the lookup to pass.
        target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", ContextCatcheableEditText.class);
        // The untyped lookups, for this, musicWrapper, musicSpinner, sharingText,
        // socialNetworksContainer, limitedSharingRoot and disableCommentSeparator, only check that
        // the id exists and bind the view as a plain View.
        target.momentIconContainer = Utils.findRequiredView(source, R.id.sharing_moment_icon_container, "field 'momentIconContainer'");
        target.photo = Utils.findRequiredViewAsType(source, R.id.share_moment_photo, "field 'photo'", ImageView.class);
        target.stickerView = Utils.findRequiredViewAsType(source, R.id.share_moment_sticker, "field 'stickerView'", ImageView.class);
        target.musicWrapper = Utils.findRequiredView(source, R.id.music_artwork_wrapper, "field 'musicWrapper'");
        // mediaView must be the project's MediaView class; the music artwork and spinner around it
        // are bound separately.
        target.mediaView = Utils.findRequiredViewAsType(source, R.id.media_view, "field 'mediaView'", MediaView.class);
        target.musicArtwork = Utils.findRequiredViewAsType(source, R.id.music_artwork, "field 'musicArtwork'", ImageView.class);
        target.musicSpinner = Utils.findRequiredView(source, R.id.music_artwork_progress, "field 'musicSpinner'");
        // Both add buttons must be Buttons, not only TextViews, to pass the type check.
        target.addPeopleButton = Utils.findRequiredViewAsType(source, R.id.add_people_button, "field 'addPeopleButton'", Button.class);
        target.addPlaceButton = Utils.findRequiredViewAsType(source, R.id.add_place_button, "field 'addPlaceButton'", Button.class);
        target.sharingText = Utils.findRequiredView(source, R.id.sharing_text, "field 'sharingText'");
        // The six network toggles and the email toggle all use the project's ImageToggleButton
        // class, so replacing one in the layout with a standard widget fails the binding.
        target.checkboxFacebook = Utils.findRequiredViewAsType(source, R.id.checkbox_facebook, "field 'checkboxFacebook'", ImageToggleButton.class);
        target.checkboxTwitter = Utils.findRequiredViewAsType(source, R.id.checkbox_twitter, "field 'checkboxTwitter'", ImageToggleButton.class);
        target.checkboxTumblr = Utils.findRequiredViewAsType(source, R.id.checkbox_tumblr, "field 'checkboxTumblr'", ImageToggleButton.class);
        target.checkboxFoursquare = Utils.findRequiredViewAsType(source, R.id.checkbox_foursquare, "field 'checkboxFoursquare'", ImageToggleButton.class);
        target.checkboxWordPress = Utils.findRequiredViewAsType(source, R.id.checkbox_wordpress, "field 'checkboxWordPress'", ImageToggleButton.class);
        target.checkBoxEmail = Utils.findRequiredViewAsType(source, R.id.checkbox_email, "field 'checkBoxEmail'", ImageToggleButton.class);
        target.momentSharingButtonsRoot = Utils.findRequiredViewAsType(source, R.id.moment_sharing_buttons_root, "field 'momentSharingButtonsRoot'", RelativeLayout.class);
        // urlPreviewLayer is checked against the project's UrlPreviewLayer class.
        target.urlPreviewLayer = Utils.findRequiredViewAsType(source, R.id.url_preview_area, "field 'urlPreviewLayer'", UrlPreviewLayer.class);
        target.socialNetworksContainer = Utils.findRequiredView(source, R.id.social_networks_container, "field 'socialNetworksContainer'");
        // The place views are a ViewGroup container with two TextViews for name and category.
        target.placeArea = Utils.findRequiredViewAsType(source, R.id.place_area, "field 'placeArea'", ViewGroup.class);
        target.placeName = Utils.findRequiredViewAsType(source, R.id.place_name, "field 'placeName'", TextView.class);
        target.placeCategory = Utils.findRequiredViewAsType(source, R.id.place_category, "field 'placeCategory'", TextView.class);
        // The type check uses the support library's RecyclerView class, so a layout using a
        // different RecyclerView class would fail here.
        target.multiPhotoContainer = Utils.findRequiredViewAsType(source, R.id.multi_photo_container, "field 'multiPhotoContainer'", RecyclerView.class);
        target.limitedSharingRoot = Utils.findRequiredView(source, R.id.moment_limited_sharing_root, "field 'limitedSharingRoot'");
        target.limitedSharingText = Utils.findRequiredViewAsType(source, R.id.moment_sharing_limited_text, "field 'limitedSharingText'", TextView.class);
        target.limitedSharingSubText = Utils.findRequiredViewAsType(source, R.id.moment_sharing_limited_subtext, "field 'limitedSharingSubText'", TextView.class);
        // The limited-sharing user images must be a FadingImagesImageView; the surrounding root is
        // bound untyped.
        target.limitedSharingUsers = Utils.findRequiredViewAsType(source, R.id.limited_sharing_users, "field 'limitedSharingUsers'", FadingImagesImageView.class);
        // Each share-with option and add-friend entry is bound as a TextView, and the chooser
        // holding them is bound as a ViewGroup.
        target.shareWithSummary = Utils.findRequiredViewAsType(source, R.id.share_with_summary, "field 'shareWithSummary'", TextView.class);
        target.shareWithFriend = Utils.findRequiredViewAsType(source, R.id.share_with_friend, "field 'shareWithFriend'", TextView.class);
        target.shareWithPublic = Utils.findRequiredViewAsType(source, R.id.share_with_public, "field 'shareWithPublic'", TextView.class);
        target.shareWithInnercircle = Utils.findRequiredViewAsType(source, R.id.share_with_innercircle, "field 'shareWithInnercircle'", TextView.class);
        target.shareWithPrivate = Utils.findRequiredViewAsType(source, R.id.share_with_private, "field 'shareWithPrivate'", TextView.class);
        target.addFriendInnercircle = Utils.findRequiredViewAsType(source, R.id.add_friend_innercircle, "field 'addFriendInnercircle'", TextView.class);
        target.addFriendPrivate = Utils.findRequiredViewAsType(source, R.id.add_friend_private, "field 'addFriendPrivate'", TextView.class);
        target.shareWithChooser = Utils.findRequiredViewAsType(source, R.id.share_with_chooser, "field 'shareWithChooser'", ViewGroup.class);
        target.disableCommentSeparator = Utils.findRequiredView(source, R.id.disable_comment_separator, "field 'disableCommentSeparator'");
        // The disable-comment control must be a CheckBox, while its separator is bound untyped.
        target.disableCommentCheckBox = Utils.findRequiredViewAsType(source, R.id.disable_comment, "field 'disableCommentCheckBox'", CheckBox.class);
        // tagSuggestionView is checked against the project's TagSuggestionView class.
        target.tagSuggestionView = Utils.findRequiredViewAsType(source, R.id.tag_suggestion_view, "field 'tagSuggestionView'", TagSuggestionView.class);
        // The pathdaily views are a TextView button and a FrameLayout guide layer holding image
        // and text views, each looked up separately, so every one of these ids must exist.
        target.pathdailyButton = Utils.findRequiredViewAsType(source, R.id.pathdaily_button, "field 'pathdailyButton'", TextView.class);
        target.pathdailyGuideLayout = Utils.findRequiredViewAsType(source, R.id.pathdaily_guide_layer, "field 'pathdailyGuideLayout'", FrameLayout.class);
        target.pathdailyGuideFace = Utils.findRequiredViewAsType(source, R.id.pathdaily_guide_face, "field 'pathdailyGuideFace'", ImageView.class);
        target.pathdailyGuideHand1 = Utils.findRequiredViewAsType(source, R.id.pathdaily_guide_hand1, "field 'pathdailyGuideHand1'", ImageView.class);
        target.pathdailyGuideHand2 = Utils.findRequiredViewAsType(source, R.id.pathdaily_guide_hand2, "field 'pathdailyGuideHand2'", ImageView.class);
        target.pathdailyGuide = Utils.findRequiredViewAsType(source, R.id.pathdaily_guide, "field 'pathdailyGuide'", TextView.class);
        target.pathdailyGuideText = Utils.findRequiredViewAsType(source, R.id.pathdaily_guide_text, "field 'pathdailyGuideText'", TextView.class);
        target.pathdailyGuideStroke = Utils.findRequiredViewAsType(source, R.id.pathdaily_guide_stroke, "field 'pathdailyGuideStroke'", ImageView.class);
        // categoryInput is the last lookup; a failure here happens after every earlier field has
        // been assigned.
        target.categoryInput = Utils.findRequiredViewAsType(source, R.id.category_input, "field 'categoryInput'", TextView.class);
    }

    /**
     * Example: after construction, the first unbind nulls the fields and the target; a second
     * unbind finds the target null and throws "Bindings already cleared.".
     */
    @Override
    public void unbind() {
        ShareMomentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The stored target is cleared before the fields, and the local copy is used to null them,
        // so this object no longer refers to the activity.
        this.target = null;

        // This drops the activity's references to its views; activity code reading these fields
        // after unbind sees null.
        target.productNameInput = null;
        target.currencyInput = null;
        target.priceInput = null;
        target.productUrlInput = null;
        target.shoppingInfoArea1 = null;
        target.shoppingInfoArea2 = null;
        target.root = null;
        target.authorPhoto = null;
        target.editText = null;
        target.momentIconContainer = null;
        target.photo = null;
        target.stickerView = null;
        target.musicWrapper = null;
        target.mediaView = null;
        target.musicArtwork = null;
        target.musicSpinner = null;
        target.addPeopleButton = null;
        target.addPlaceButton = null;
        target.sharingText = null;
        target.checkboxFacebook = null;
        target.checkboxTwitter = null;
        target.checkboxTumblr = null;
        target.checkboxFoursquare = null;
        target.checkboxWordPress = null;
        target.checkBoxEmail = null;
        target.momentSharingButtonsRoot = null;
        target.urlPreviewLayer = null;
        target.socialNetworksContainer = null;
        target.placeArea = null;
        target.placeName = null;
        target.placeCategory = null;
        target.multiPhotoContainer = null;
        target.limitedSharingRoot = null;
        target.limitedSharingText = null;
        target.limitedSharingSubText = null;
        target.limitedSharingUsers = null;
        target.shareWithSummary = null;
        target.shareWithFriend = null;
        target.shareWithPublic = null;
        target.shareWithInnercircle = null;
        target.shareWithPrivate = null;
        target.addFriendInnercircle = null;
        target.addFriendPrivate = null;
        target.shareWithChooser = null;
        target.disableCommentSeparator = null;
        target.disableCommentCheckBox = null;
        target.tagSuggestionView = null;
        target.pathdailyButton = null;
        target.pathdailyGuideLayout = null;
        target.pathdailyGuideFace = null;
        target.pathdailyGuideHand1 = null;
        target.pathdailyGuideHand2 = null;
        target.pathdailyGuide = null;
        target.pathdailyGuideText = null;
        target.pathdailyGuideStroke = null;
        target.categoryInput = null;
    }
}
