/*
 * Full-screen photo viewer whose source onCreate chooses from intent extras: an in-memory bitmap,
 * a local URI, or a pair of remote URLs. For remote URLs, the low-res image loads into a plain
 * placeholder view while the high-res image loads into the zoomable view. The views are swapped
 * either by onDrawListener or, for profile photos, by a CropPhotoTask that squares the image. The
 * photo can be saved to the gallery from the menu or, in the remote case, by a long press. Either
 * path uses the first non-blank URL among original, high-res and low-res. The static intentFor
 * methods build exactly the extras that onCreate reads.
 */
package com.path.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.path.R;
import com.path.dialogs.ListDialog;
import com.path.base.pools.HttpImageListenerPool;
import com.path.server.path.model2.User;
import com.path.util.ImageUtils;
import com.path.common.util.IntentBuilder;
import com.path.util.ViewUtils;
import com.path.util.network.HttpCachedImageLoader;
import com.path.util.network.HttpDiskCache;
import com.path.views.widget.ZoomableImageView;

import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectView;

public class PhotoActivity extends BaseActivity {
    private static final String EXTRA_LOW_RES_URL = "lowResUrl";
    private static final String EXTRA_HIGH_RES_URL = "highResUrl";
    private static final String EXTRA_ORIGINAL_URL = "originalUrl";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_IS_PROFILE_PHOTO = "isProfilePhoto";
    private static final String EXTRA_BITMAP = "bitmap";
    private static final String EXTRA_LOCAL_URL = "localUrl";
    /**
     * Only compared in onMenuItemSelected, so it just has to differ from any item ids that super
     * adds.
     */
    private static final int MENU_ITEM_SAVE_ID = 101;

    @InjectView(R.id.photo_zoom_view)
    private ZoomableImageView zoomableImageView;
    @InjectView(R.id.photo_zoom_view_low_res)
    ImageView imageView;
    @InjectView(R.id.title)
    private Button titleButton;
    @Inject
    private HttpCachedImageLoader imageLoader;
    @Inject
    private HttpDiskCache httpDiskCache;
    @Inject
    private ImageUtils imageUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_dismiss);

        Intent intent = getIntent();
        // A bitmap extra has priority, then a local URL, then the remote URLs; only one branch
        // runs.
        Bitmap bitmap = intent.getParcelableExtra(EXTRA_BITMAP);
        if (bitmap != null) {
            zoomableImageView.setImageBitmap(bitmap);
            zoomableImageView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            // The shorter screen side bounds every load in both dimensions, e.g. a 1080x1920
            // screen gives size 1080.
            int size = Math.min(ViewUtils.getScreenWidth(getApplicationContext()), ViewUtils.getScreenHeight(getApplicationContext()));
            // The URLs are read as Serializable and cast; String is Serializable, so the strings
            // put by the intentFor methods come back unchanged.
            String localUrl = (String) intent.getSerializableExtra(EXTRA_LOCAL_URL);
            if (localUrl != null) {
                imageUtils.loadImage(zoomableImageView, Uri.parse(localUrl), size);
                zoomableImageView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            } else {
                // The long-press save dialog is registered only in this remote-URL branch; the
                // bitmap and local-URI paths offer saving through the menu alone.
                zoomableImageView.setEventListener(new ZoomableImageView.ZoomableImageViewEventListener() {
                    @Override
                    public void onLongClickEvent(MotionEvent event) {
                        new ListDialog(PhotoActivity.this).setTitle(getString(R.string.zoomable_image_view_photo_options))
                                .setCancelButton(getString(R.string.dismiss)).addItem(getString(R.string.zoomable_image_view_save_photo), new Runnable() {
                            @Override
                            public void run() {
                                savePhotoToGallery();
                            }
                        }).show();
                    }
                });
                String lowResUrl = (String) intent.getSerializableExtra(EXTRA_LOW_RES_URL);
                String highResUrl = (String) intent.getSerializableExtra(EXTRA_HIGH_RES_URL);
                imageLoader.loadImage(imageView, lowResUrl, size, size);
                // Profile photos bypass onDrawListener. CropPhotoTask swaps the views itself, and
                // only this branch shows the title button.
                if (intent.getBooleanExtra(EXTRA_IS_PROFILE_PHOTO, false)) {
                    httpDiskCache.loadBitmapAsync(highResUrl, size, size, CropPhotoTask.EXTRA_ID,
                            false, new CropPhotoTask(httpDiskCache, highResUrl, imageView, zoomableImageView));

                    String title = intent.getStringExtra(EXTRA_TITLE);
                    if (StringUtils.isNotBlank(title)) {
                        titleButton.setText(title);
                        titleButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The listener shows the zoomable view and hides the low-res placeholder once
                    // the high-res image is drawn.
                    imageLoader.loadImage(zoomableImageView, highResUrl, size, size, onDrawListener);
                }
            }
        }
    }

    /**
     * Field initializers run during construction, before onCreate, so this listener is already set
     * when onCreate passes it to the image loader.
     */
    private final HttpImageListenerPool.OnDrawListener onDrawListener = new HttpImageListenerPool.OnDrawListener() {
        @Override
        public void onDraw(ImageView target) {
            target.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void savePhotoToGallery() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String url = getPhotoUrl();
        imageUtils.saveImageToGallery(this, url, title);
    }

    /**
     * The keys are tried in order original, high-res, low-res. Intents built for a bitmap or local
     * URL set none of them, and any Throwable is swallowed, so null can reach saveImageToGallery.
     */
    private String getPhotoUrl() {
        try {
            for(String urlKey : new String[] { EXTRA_ORIGINAL_URL, EXTRA_HIGH_RES_URL, EXTRA_LOW_RES_URL }) {
                String url = getIntent().getStringExtra(urlKey);
                if (StringUtils.isNotBlank(url)) {
                    return url;
                }
            }
        } catch (Throwable e) { }
        return null;
    }

    public static Intent intentFor(Context context, String lowResUrl, String highResUrl, String originalUrl, String title) {
        return new IntentBuilder(context, PhotoActivity.class)
                .withExtra(EXTRA_LOW_RES_URL, lowResUrl)
                .withExtra(EXTRA_HIGH_RES_URL, highResUrl)
                .withExtra(EXTRA_ORIGINAL_URL, originalUrl)
                .withExtra(EXTRA_TITLE, title)
                .getIntent();
    }

    /**
     * The high-res and original extras both take user.originalUrl, so the cropped view and a
     * gallery save use the same full-size image.
     */
    public static Intent intentForProfilePhoto(Context context, User user) {
        return new IntentBuilder(context, PhotoActivity.class)
                .withExtra(EXTRA_LOW_RES_URL, user.smallUrl)
                .withExtra(EXTRA_HIGH_RES_URL, user.originalUrl)
                .withExtra(EXTRA_ORIGINAL_URL, user.originalUrl)
                .withExtra(EXTRA_TITLE, user.fullName())
                .withExtra(EXTRA_IS_PROFILE_PHOTO, true)
                .getIntent();
    }

    public static Intent intentFor(Context context, Bitmap bitmap) {
        return new IntentBuilder(context, PhotoActivity.class).
                withExtra(EXTRA_BITMAP, bitmap).getIntent();
    }

    public static Intent intentFor(Context context, String localUrl) {
        return new IntentBuilder(context, PhotoActivity.class).
                withExtra(EXTRA_LOCAL_URL, localUrl).getIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save item is added whatever super returns, and super's result is passed through
        // unchanged.
        boolean shouldContinue = super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, MENU_ITEM_SAVE_ID, Menu.NONE, R.string.save_to_gallery);
        return shouldContinue;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean shouldContinue;
        // Returning true marks the save item as consumed; every other item falls through to super.
        if (item.getItemId() == MENU_ITEM_SAVE_ID) {
            savePhotoToGallery();
            shouldContinue = true;
        } else {
            shouldContinue = super.onMenuItemSelected(featureId, item);
        }
        return shouldContinue;
    }
}
