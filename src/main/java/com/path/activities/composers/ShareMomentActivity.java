package com.path.activities.composers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.path.R;
import com.path.activities.ActivityMarker;
import com.path.activities.ChoosePeopleActivity;
import com.path.activities.oauth.FoursquareOauthActivity;
import com.path.activities.oauth.TumblrOauthActivity;
import com.path.activities.oauth.TwitterOauthActivity;
import com.path.activities.oauth.WordPressOauthActivity;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.activities.BaseActivity;
import com.path.base.controllers.PlaceController;
import com.path.base.controllers.StickerController.StickerSerializableInfo;
import com.path.base.dialog.ToastHelper;
import com.path.base.jobs.JobManager;
import com.path.base.pools.ReusableStringBuilderPool;
import com.path.base.util.ActivityHelper;
import com.path.base.util.CameraController;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.ImageToggleButton;
import com.path.base.views.MediaView;
import com.path.base.views.UrlPreviewLayer;
import com.path.controllers.SettingsController;
import com.path.jobs.NormalJobManager;
import com.path.jobs.video.PrepareMomentForUploadJob;
import com.path.model.KirbyUserModel;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Shopping;
import com.path.server.path.request.MomentData;
import com.path.server.path.response2.SettingsResponse;
import com.path.server.path.request.MomentData.MediaSource;
import com.path.base.util.AnalyticsReporter;
import com.path.views.FadingImagesImageView;
import com.path.views.ScalableItem;
import com.path.views.TagSuggestionView;
import com.path.views.widget.ContextCatcheableEditText;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;

/**
 * The share screen every composer ends on: it shows the moment being shared (thought, photo,
 * video, music, place ...), takes its text, audience and networks, and hands the moment to the
 * upload jobs. Its photo strip edits and reorders the photos kept in ShareMomentState, which stays
 * while the screen is open (ActivityMarker).
 */
public class ShareMomentActivity extends BaseActivity implements ActivityMarker {
    private static final String EXTRA_REPATH_SOURCE = "repathSource";
    private static final String EXTRA_TIMEHOP = "timehop";
    private static final String EXTRA_EDIT = "editMoment";
    private static final String EXTRA_FROM_SHARING = "fromSharing";
    private static final String EXTRA_TEMP_FILE = "tempFile";
    private static final int REQUEST_EMAILS = 1;
    private static final int REQUEST_PHOTO = 2;
    private static final int REQUEST_PEOPLE = 3;
    private static final int REQUEST_TWITTER = 4;
    private static final int REQUEST_TUMBLR = 5;
    private static final int REQUEST_FOURSQUARE = 6;
    private static final int REQUEST_WORDPRESS = 7;

    static boolean isEditingMoment;

    // injected
    JobManager jobManager;
    ReusableStringBuilderPool reusableStringBuilderPool;
    CameraController cameraController;
    KirbyUserModel userModel;
    PlaceController placeController;
    ManagedTempFileUtil managedTempFileUtil;
    SettingsController settingsController;
    AnalyticsReporter analyticsReporter;
    UserSession userSession;
    EventBus eventBus;

    // bound views
    EditText productNameInput;
    TextView currencyInput;
    EditText priceInput;
    EditText productUrlInput;
    GridLayout shoppingInfoArea1;
    GridLayout shoppingInfoArea2;
    ViewGroup root;
    ImageView authorPhoto;
    ContextCatcheableEditText editText;
    View momentIconContainer;
    ImageView photo;
    ImageView stickerView;
    View musicWrapper;
    MediaView mediaView;
    ImageView musicArtwork;
    View musicSpinner;
    Button addPeopleButton;
    Button addPlaceButton;
    View sharingText;
    ImageToggleButton checkboxFacebook;
    ImageToggleButton checkboxTwitter;
    ImageToggleButton checkboxTumblr;
    ImageToggleButton checkboxFoursquare;
    ImageToggleButton checkboxWordPress;
    ImageToggleButton checkBoxEmail;
    ImageToggleButton checkboxPrivate;
    ImageToggleButton checkboxInnerCircle;
    View limitedSharingDivider;
    RelativeLayout momentSharingButtonsRoot;
    UrlPreviewLayer urlPreviewLayer;
    View socialNetworksContainer;
    ViewGroup placeArea;
    TextView placeName;
    TextView placeCategory;
    RecyclerView multiPhotoContainer;
    View limitedSharingRoot;
    TextView limitedSharingText;
    TextView limitedSharingSubText;
    FadingImagesImageView limitedSharingUsers;
    TextView shareWithSummary;
    TextView shareWithFriend;
    TextView shareWithPublic;
    TextView shareWithInnercircle;
    TextView shareWithPrivate;
    TextView addFriendInnercircle;
    TextView addFriendPrivate;
    ViewGroup shareWithChooser;
    View disableCommentSeparator;
    CheckBox disableCommentCheckBox;
    TagSuggestionView tagSuggestionView;
    TextView pathdailyButton;
    FrameLayout pathdailyGuideLayout;
    ImageView pathdailyGuideFace;
    ImageView pathdailyGuideHand1;
    ImageView pathdailyGuideHand2;
    TextView pathdailyGuide;
    TextView pathdailyGuideText;
    ImageView pathdailyGuideStroke;
    TextView categoryInput;

    MenuItem actionButton;
    ShareMomentState composer;
    boolean isTimehop;
    private String previousUrl;
    /** What each network's sign-in result does to its toggle, by request code. */
    private final Map<Integer, Runnable> signInResults = new HashMap<>();

    public static Intent createIntent(Context context, MomentData momentData) {
        return new Intent(context, ShareMomentActivity.class).putExtra(MomentData.class.getSimpleName(), momentData);
    }

    public static Intent createIntent(Context context, MomentData momentData, boolean fromSharing) {
        return createIntent(context, momentData).putExtra(EXTRA_FROM_SHARING, fromSharing);
    }

    public static Intent intentFor(Context context, MomentData momentData) {
        return createIntent(context, momentData);
    }

    public static Intent createFromSharingIntent(Context context, MomentData momentData, boolean fromSharing) {
        return createIntent(context, momentData, fromSharing);
    }

    public static Intent createEditIntent(Context context, Moment moment) {
        return createIntent(context, new MomentData(moment)).putExtra(EXTRA_EDIT, true);
    }

    /**
     * A photo (or a GIF shared as video) from the camera, the library or another app, with the
     * filter and stickers chosen in the editor (as CameraController.handleActivityResult hands them
     * on). The multi-photo editor hands on no uri: the photos it edited wait in ShareMomentState,
     * whose moment then holds their files.
     */
    public static Intent createUriIntent(Context context, Uri uri, String filterName, Collection<StickerSerializableInfo> stickers,
                                         MediaSource source, boolean asVideo) {
        MomentData data = new MomentData();
        if (uri == null) {
            data.setMomentType(Moment.MomentType.photo);
            ShareMomentState.setStateMomentData(data);
            ShareMomentState.applyFilters(ShareMomentState.getPhotos());
        } else if (asVideo) {
            data.setMomentType(Moment.MomentType.video);
            data.localVideoUri = uri.toString();
        } else {
            data.setMomentType(Moment.MomentType.photo);
            data.localImageUri = uri.toString();
        }
        data.filterName = filterName;
        data.mediaSource = source;
        if (stickers != null) {
            data.setStickersUsed(stickers);
        }
        return createIntent(context, data);
    }

    public static Intent createVideoIntent(Context context, Uri uri, String caption, MediaSource source, double duration,
                                           ManagedTempFileUtil.ManagedTempFile tempFile) {
        MomentData data = new MomentData();
        data.setMomentType(Moment.MomentType.video);
        data.localVideoUri = uri.toString();
        data.comment = caption;
        data.mediaSource = source;
        return createIntent(context, data).putExtra(EXTRA_TEMP_FILE, tempFile);
    }

    public static void startWithUri(Activity activity, Uri uri, String filterName, Collection<StickerSerializableInfo> stickers,
                                    MediaSource source, boolean asVideo, boolean fromLibrary) {
        activity.startActivity(createUriIntent(activity, uri, filterName, stickers, source, asVideo));
    }

    public static void startUriForResult(Activity activity, Uri uri, String filterName, Collection<StickerSerializableInfo> stickers,
                                         MediaSource source, int requestCode, boolean fromCamera, boolean asVideo) {
        activity.startActivityForResult(createUriIntent(activity, uri, filterName, stickers, source, asVideo), requestCode);
    }

    public static void startVideo(Activity activity, Uri uri, String caption, MediaSource source, boolean fromCamera,
                                  double duration, boolean asVideo, ManagedTempFileUtil.ManagedTempFile tempFile) {
        activity.startActivity(createVideoIntent(activity, uri, caption, source, duration, tempFile));
    }

    /**
     * Shares someone's moment again: the copy keeps its type, media and place and points at the
     * original.
     */
    public static void startRepath(Activity activity, Moment moment, String source) {
        MomentData data = new MomentData(moment);
        data.repathMomentId = moment.id;
        data.momentId = null;
        data.comment = null;
        data.isFromRepath = true;
        data.mediaSource = MediaSource.REPATH;
        activity.startActivity(createIntent(activity, data).putExtra(EXTRA_REPATH_SOURCE, source));
    }

    /**
     * Shares a moment from this day in an earlier year.
     */
    public static void startTimehop(Activity activity, Moment moment) {
        MomentData data = new MomentData(moment);
        data.timehopOriginMomentId = moment.id;
        data.timehopOriginTime = moment.createDateMillis;
        data.momentId = null;
        data.comment = null;
        activity.startActivity(createIntent(activity, data).putExtra(EXTRA_TIMEHOP, true));
    }

    static void moveCursorToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    private static String defaultCurrencyCode() {
        try {
            Currency currency = Currency.getInstance(Locale.getDefault());
            return currency != null ? currency.getCurrencyCode() : "";
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.inject(this);
        composer = new ShareMomentState();
        composer.attach(this);
        composer.onMomentTypeSelected(Moment.MomentType.thought, savedInstanceState);
        isEditingMoment = getIntent().getBooleanExtra(EXTRA_EDIT, false);
        isTimehop = getIntent().getBooleanExtra(EXTRA_TIMEHOP, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_moment_activity);
        ButterKnife.bind(this);

        MomentData data = composer.getMomentData();
        MomentData.ensureThoughtAndStickerType(data);
        String text = data.getMomentType() == Moment.MomentType.thought || data.getMomentType() == Moment.MomentType.sticker
                ? data.thought : data.comment;
        if (text != null) {
            editText.setText(text);
            moveCursorToEnd(editText);
        }
        if (data.hintResource > 0) {
            editText.setHint(data.hintResource);
        }
        editText.addTextChangedListener(new CommentTextWatcher(this));
        editText.addTextChangedListener(new ShareMomentTextWatcher(this));
        tagSuggestionView.setTagSelectedListener(tag -> { // a picked tag completes a started "#" or follows the text
            String typed = editText.getText().toString();
            editText.append((typed.endsWith("#") ? "" : typed.isEmpty() || typed.endsWith(" ") ? "#" : " #") + tag + " ");
            moveCursorToEnd(editText);
        });
        editText.setOnCutCopyPasteListener(new ClipboardPasteListener(this));
        if (isEditingMoment && data.comment == null && data.momentId != null
                && data.getMomentType() != Moment.MomentType.thought && data.getMomentType() != Moment.MomentType.sticker) {
            new CaptionLoadTask(this, this).execute();
        }

        checkboxFacebook.setOnClickListener(new FacebookCheckboxClickListener(this, userSession));
        bindNetworkToggle(checkboxTwitter, userSession::isConnectedWithTwitter, userSession::setShareWithTwitter,
                TwitterOauthActivity.createIntent(this, true), REQUEST_TWITTER);
        bindNetworkToggle(checkboxTumblr, userSession::isConnectedWithTumblr, userSession::setShareWithTumblr,
                TumblrOauthActivity.createIntent(this), REQUEST_TUMBLR);
        bindNetworkToggle(checkboxFoursquare, userSession::isConnectedWithFoursquare, userSession::setShareWithFoursquare,
                FoursquareOauthActivity.createIntent(this), REQUEST_FOURSQUARE);
        // the session keeps no choice to share with WordPress: the toggle alone holds it
        bindNetworkToggle(checkboxWordPress, userSession::isConnectedWithWordPress, share -> { },
                WordPressOauthActivity.createIntent(this), REQUEST_WORDPRESS);
        // The e-mail toggle opens the address picker; the addresses chosen there go with the moment.
        checkBoxEmail.setOnClickListener(v -> startActivityForResult(ComposeEmailActivity.createIntent(this, composer.getMomentData()), REQUEST_EMAILS));
        checkBoxEmail.setChecked(!data.sharingEmails.isEmpty());
        // The people button opens the tagging picker; the people picked there are tagged in the moment.
        addPeopleButton.setOnClickListener(v -> startActivityForResult(ChoosePeopleActivity.createTaggingIntent(this, composer.getMomentData()), REQUEST_PEOPLE));
        disableCommentCheckBox.setChecked(Boolean.TRUE.equals(data.isCommentDisabled));
        // A shopping moment shows its product fields (filled from the moment when editing) and, new from
        // the menu, picks its photo first.
        shoppingInfoArea1.setVisibility(data.isShopping() ? View.VISIBLE : View.GONE);
        shoppingInfoArea2.setVisibility(data.isShopping() ? View.VISIBLE : View.GONE);
        Shopping shopping = data.shopping;
        if (data.isShopping()) { // a new product is priced in the currency of the device's country, if it names one
            productNameInput.setText(shopping != null ? shopping.productName : null);
            productUrlInput.setText(shopping != null ? shopping.url : null);
            currencyInput.setText(shopping != null && shopping.price != null ? shopping.price.currency
                    : defaultCurrencyCode());
            priceInput.setText(shopping != null && shopping.price != null ? shopping.price.value : null);
        }
        priceInput.addTextChangedListener(new PriceTextWatcher(this));
        productNameInput.addTextChangedListener(new SubmitButtonWatcher(this));
        if (data.isShopping() && data.localImageUri == null && data.photo == null && savedInstanceState == null) {
            cameraController.pickMedia(this, REQUEST_PHOTO);
        }
        updateNetworkToggles();
        refreshMediaPreview();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        actionButton = menu.add(Menu.NONE, R.id.post_button, Menu.NONE, R.string.share_moment_post);
        actionButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        actionButton.setEnabled(shouldConfirmBack());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.post_button) {
            share();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        prepareMomentData();
        composer.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        composer.detach();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        composer.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EMAILS && resultCode == Activity.RESULT_OK) {
            composer.getMomentData().sharingEmails = ActivityHelper.getSerializableExtra(data, MomentData.class).sharingEmails;
        }
        if (requestCode == REQUEST_PEOPLE && resultCode == Activity.RESULT_OK) {
            composer.getMomentData().people = ActivityHelper.getSerializableExtra(data, MomentData.class).people;
        }
        if (signInResults.containsKey(requestCode)) {
            signInResults.get(requestCode).run();
        }
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK) {
            new ImagePickedCallback(this).onSuccess(data.getData());
        }
        checkBoxEmail.setChecked(!composer.getMomentData().sharingEmails.isEmpty());
        refreshMediaPreview();
    }

    /**
     * Posts the moment: a thought needs text, other moments carry their media. The moment goes to
     * the upload jobs, which wait for a video's post-processing before posting: they run in the
     * queue the post-processing (VideoJob) runs in, where their "post_moment" group orders them.
     */
    void share() {
        if (!shouldConfirmBack()) {
            ToastHelper.showResource(R.string.share_moment_empty_thought);
            return;
        }
        prepareMomentData();
        MomentData data = composer.getMomentData();
        MomentData.ensureThoughtAndStickerType(data);
        NormalJobManager.getInstance().addJob(new PrepareMomentForUploadJob(data));
        ShareMomentState.clearState();
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Whether there is anything to share, and so whether leaving should ask first.
     */
    boolean shouldConfirmBack() {
        if (composer == null || composer.getMomentData() == null) {
            return false;
        }
        MomentData data = composer.getMomentData();
        Moment.MomentType type = data.getMomentType();
        if (type == Moment.MomentType.thought) {
            return editText != null && editText.getText().toString().trim().length() > 0;
        }
        if (data.isShopping()) {
            return priceInput != null && priceInput.getText().toString().trim().length() > 0
                    && productNameInput.getText().toString().trim().length() > 0;
        }
        return true;
    }

    /**
     * Copies what is on screen into the moment.
     */
    void prepareMomentData() {
        MomentData data = composer.getMomentData();
        String text = editText.getText().toString().trim();
        if (data.getMomentType() == Moment.MomentType.thought || data.getMomentType() == Moment.MomentType.sticker) {
            data.thought = text;
        } else {
            data.comment = text.length() > 0 ? text : null;
        }
        data.isCommentDisabled = disableCommentCheckBox.isChecked();
        if (urlPreviewLayer.shown && urlPreviewLayer.urlPreview != null) {
            data.urlPreview = urlPreviewLayer.urlPreview;
        }
        data.networks.clear();
        if (checkboxFacebook.isChecked()) data.networks.add(MomentData.Network.facebook);
        if (checkboxTwitter.isChecked()) data.networks.add(MomentData.Network.twitter);
        if (checkboxTumblr.isChecked()) data.networks.add(MomentData.Network.tumblr);
        if (checkboxFoursquare.isChecked()) data.networks.add(MomentData.Network.foursquare);
        if (checkboxWordPress.isChecked()) data.networks.add(MomentData.Network.wordpress);
        if (data.isShopping()) {
            data.subtype = Moment.SubType.shopping;
            data.shopping = data.shopping != null ? data.shopping : new Shopping();
            data.shopping.productName = productNameInput.getText().toString().trim();
            data.shopping.price = Shopping.Price.with(currencyInput.getText().toString(), priceInput.getText().toString().trim());
            String url = productUrlInput.getText().toString().trim();
            data.shopping.url = url.length() > 0 ? url : null;
        }
    }

    /**
     * A thought keeps its text in the thought only: a comment left from another type is dropped.
     */
    void clearPreviousText() {
        composer.getMomentData().comment = null;
    }

    void onTextChangedDetectUrl(Editable s) {
        detectUrlInText(s.toString());
    }

    /**
     * Shows a preview for the first web address in the text, once per address.
     */
    void detectUrlInText(String text) {
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        if (matcher.find()) {
            String url = matcher.group();
            if (!url.equals(previousUrl)) {
                previousUrl = url;
                urlPreviewLayer.showPreview(url);
            }
        }
    }

    /**
     * A network's toggle, as the network's sharing handler in the settings connects it: turned on
     * with the network's account connected, the moment is shared there; with none, the toggle
     * stays off and the network's sign-in opens, whose result turns it on only if the account is
     * connected by then.
     */
    private void bindNetworkToggle(ImageToggleButton toggle, BooleanSupplier connected, Consumer<Boolean> shareWith,
                                   Intent signIn, int requestCode) {
        toggle.setOnClickListener(v -> {
            if (toggle.isChecked() && !connected.getAsBoolean()) {
                toggle.setChecked(false);
                startActivityForResult(signIn, requestCode);
            } else {
                shareWith.accept(toggle.isChecked());
            }
        });
        signInResults.put(requestCode, () -> {
            toggle.setChecked(connected.getAsBoolean());
            shareWith.accept(toggle.isChecked());
        });
    }

    void updateNetworkToggles() {
        checkboxFacebook.setChecked(userSession.isShareWithFacebook());
        checkboxTwitter.setChecked(userSession.isShareWithTwitter());
        checkboxTumblr.setChecked(userSession.isShareWithTumblr());
        checkboxFoursquare.setChecked(userSession.isShareWithFoursquare());
    }

    /**
     * Shows the moment's media: its photo or photos, a video thumbnail, or the music artwork.
     */
    void refreshMediaPreview() {
        MomentData data = composer.getMomentData();
        photo.setVisibility(View.GONE);
        musicWrapper.setVisibility(View.GONE);
        multiPhotoContainer.setVisibility(View.GONE);
        if (data.multiPhotoFiles != null && !data.multiPhotoFiles.isEmpty()) {
            multiPhotoContainer.setVisibility(View.VISIBLE);
            if (multiPhotoContainer.getAdapter() == null) {
                multiPhotoContainer.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                int photoUploadLimit = Optional.ofNullable(settingsController.<SettingsResponse.Settings>loadSettings(false)
                        .getAppSettings().sharing.pathPhotoUploadCountLimit).orElse(4);
                multiPhotoContainer.setAdapter(new PhotoListAdapter(this, photoUploadLimit));
            } else {
                multiPhotoContainer.getAdapter().notifyDataSetChanged();
            }
        } else if (data.photos != null && !data.photos.isEmpty()) {
            multiPhotoContainer.setVisibility(View.VISIBLE);
            multiPhotoContainer.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            multiPhotoContainer.setAdapter(new MultiPhotoAdapter(this));
        } else if (data.localVideoUri != null) {
            new VideoThumbnailTask(this).execute();
        } else if (data.localImageUri != null) {
            HttpCachedImageLoader.getImageloader().displayImage(data.localImageUri, photo, new PhotoLoadClickListener(this));
        } else if (data.photo != null) {
            HttpCachedImageLoader.getImageloader().displayImage(data.photo.getMediumThumbUrl(), photo, new PhotoLoadClickListener(this));
        } else if (data.music != null) {
            musicWrapper.setVisibility(View.VISIBLE);
            musicSpinner.setVisibility(View.GONE);
        }
        if (data.place != null) {
            placeArea.setVisibility(View.VISIBLE);
            placeName.setText(data.place.name);
        } else {
            placeArea.setVisibility(View.GONE);
        }
    }

    /**
     * Row of the multi-photo strip. It scales up to show the row is picked.
     */
    public static class PhotoItemHolder extends RecyclerView.ViewHolder implements ScalableItem {
        @BindView(R.id.image_view)
        public ImageView imageView;

        @BindView(R.id.delete_btn)
        public ImageView deleteBtn;

        @BindView(R.id.edit_btn)
        public TextView editBtn;

        final ShareMomentActivity activity;

        public PhotoItemHolder(ShareMomentActivity activity, View itemView) {
            super(itemView);
            this.activity = activity;
            ButterKnife.bind(this, itemView);
            // With pivots of 0.5 px, scaling grows from about the top-left corner, not the centre.
            itemView.setPivotX(0.5f);
            itemView.setPivotY(0.5f);
        }

        @Override
        public void scaleUp() {
            // Scaled to 110% while raised; scaleDown returns it to 100%.
            itemView.setScaleX(1.1f);
            itemView.setScaleY(1.1f);
        }

        @Override
        public void scaleDown() {
            itemView.setScaleX(1.f);
            itemView.setScaleY(1.f);
        }
    }
}
