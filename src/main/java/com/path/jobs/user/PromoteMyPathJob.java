/*
 * Builds a promotional image. It loads a cover photo and draws the user's circular profile photo
 * onto it, then adds a tagline, the user's name and moment count. The result is written to a temp
 * file of type jpg, its path is stored in UserSession, and a PromoteMyPathImageComposedEvent
 * reporting success or failure is posted. During sign-up (isNuxSignup) the cover number, names and
 * cropped photo come from NuxSession; otherwise they come from UserSession, CoverController and
 * UserModel. onRun drives fetchCoverUrl, loadCoverPhoto, composeImage and mergeBitmaps in that
 * order. They share one Paint and the croppedProfileBitmap field, so each drawing step resets the
 * paint before setting its own options. Out-of-memory and HTTP errors cause a retry, within a
 * limit of three runs.
 */
package com.path.jobs.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;

import com.birbit.android.jobqueue.PathBaseJob;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.path.R;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.activities.support.NuxSession;
import com.path.base.controllers.CoverController;
import com.path.base.events.error.ErrorEvent;
import com.path.base.fragments.nux.NuxCoverUtils;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ImageUtils;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.ManagedTempFileUtil.ManagedTempFile;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.CircularImage;
import com.path.base.views.MaskedImageView;
import com.path.common.util.CommonsViewUtils.DisplayDensityDpi;
import com.path.common.util.LocalFile;
import com.path.common.util.Logger;
import com.path.events.inApp.PromoteMyPathImageComposedEvent;
import com.path.model.UserModel;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.HttpResponseException;

public class PromoteMyPathJob extends PathBaseJob {

    /**
     * When the name built so far, first name plus a space, plus the last name exceeds this, the
     * last name is cut to an initial. For example, "Alexandria " (11 chars) and a 15-char last
     * name make 26, which is over 25, so the name becomes "Alexandria X.".
     */
    private static final int MAX_NUM_OF_NAME_CHARS = 25;
    /**
     * Returned by getRetryLimit to bound how many times the queue runs this job.
     */
    private static final int RUN_LIMIT = 3;
    /**
     * The profile circle is centered vertically at 55% of the cover height, and the name baseline
     * sits at 85%.
     */
    private static final float PROFILE_PHOTO_PERCENT_DOWN_FROM_TOP = 0.55f;
    private static final float NAME_PERCENT_DOWN_FROM_TOP = 0.85f;
    private static final int FETCH_IMAGE_TIMEOUT = 3000;

    /**
     * Filled either from the sign-up crop or by loadProfilePhoto, drawn by composeImage, and
     * cleared after composing or on cancel.
     */
    private Bitmap croppedProfileBitmap;
    private Paint paint;

    private int promotionWidth;
    private int promotionHeight;
    private boolean drawTitle;
    private boolean isNuxSignup;
    private NuxSession nuxSession;

    public PromoteMyPathJob(int promotionWidth, int promotionHeight, boolean isNuxSignup) {
        // The "PMP" group keeps composite jobs from running in parallel over the shared session
        // image uri. Not persisted: its Paint and the sign-up session's state stack can't be
        // written by the job queue's serializer (it threw on the job-manager thread).
        super(new JobParamsBuilder(JobPriority.HIGH).groupBy("PMP"));
        this.promotionWidth = promotionWidth;
        this.promotionHeight = promotionHeight;
        this.isNuxSignup = isNuxSignup;
        paint = new Paint();
        nuxSession = NuxSession.getInstance();
        drawTitle = true;
    }

    @Override
    public void onRun() {
        // If no URL is found, the null is still passed on; a null bitmap from the loader ends the
        // run with a failure event rather than an exception.
        loadCoverPhoto(fetchCoverUrl());
    }

    @Override
    protected void onCancel() {
        croppedProfileBitmap = null;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // An OutOfMemoryError requests garbage collection before retrying. HttpResponseException
        // also retries, and every other throwable, or null, stops the job.
        if (throwable!=null) {
            if(throwable instanceof OutOfMemoryError) {
                System.gc();
                return true;
            } else if(throwable instanceof HttpResponseException) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAdded() {

    }

    private String fetchCoverUrl() {
        String coverUrl = null;
        // During sign-up, a cover number of zero or less means none was chosen, so a random cover
        // id is used instead.
        if (this.isNuxSignup) {
            Logger.debug("PMP fetchCoverPhoto NUX");
            int coverNum = this.nuxSession.coverNum;
            if(coverNum <= 0)
            {
                 coverNum = NuxCoverUtils.randomCoverId();
            }
            coverUrl = NuxCoverUtils.getCoverUrl(coverNum);
        }
        else {
            Logger.debug("PMP fetchCoverPhoto not nux");
            UserSession session = UserSession.getInstance();
            if (session != null) {
                coverUrl = session.getCoverUrlMedium();
                Logger.debug("PMP User session coverUri 1st pass: %s", coverUrl);
                // When the session has no medium cover URL, the CoverController copy is used only
                // if it isn't stale. Any error there is logged and leaves the URL null.
                if (StringUtils.isBlank(coverUrl) && !CoverController.getInstance().isCoverStale(session.getUserId(), null)) {
                    try {
                        coverUrl = CoverController.getInstance().getCover(session.getUserId()).mediumUrl;
                        Logger.debug("PMP User session coverUri 2nd pass: %s", coverUrl);
                    } catch (Throwable throwable) {
                        Logger.debug(throwable, "Unable to fetch cover image URL");
                    }
                }
            } else {
                Logger.error("User session is null");
            }
        }

        return coverUrl;
    }

    private void loadCoverPhoto(String coverUrl) {
        // Decoded with a target size of 1000x1000, and the result decides between composing and
        // posting failure.
        Bitmap coverBitmap = HttpCachedImageLoader.getImageloader().loadImageSync(coverUrl, new ImageSize(1000, 1000));
        if (coverBitmap != null) {
            composeImage(coverBitmap, isNuxSignup);
        } else {
            Logger.error("Fetched cover photo bitmap is null");
            EventBus.getDefault().post(new PromoteMyPathImageComposedEvent(false, null));
        }
    }

    private void composeImage(Bitmap imageBitmap, boolean isNuxSignup) {
        if(imageBitmap == null) {
            return;
        }

        // A Canvas can only draw into a mutable bitmap, and mergeBitmaps draws straight into this
        // one, so an immutable decode is copied first.
        if(!imageBitmap.isMutable()){
            imageBitmap = ImageUtils.copyBitmapViaMappedFile(imageBitmap, false);
        }
        // load profile picture
        int size = imageBitmap.getWidth() / 4;
        // The profile circle's size is a quarter of the cover width; for example, a
        // 1000-pixel-wide cover gets a 250-pixel circle.
        if (isNuxSignup) {
            if(nuxSession.getLocalUserImageUri() == null) {
                croppedProfileBitmap = null;
            } else {
                LocalFile localFile = new LocalFile(nuxSession.getCroppedLocalUserImageUri());
                // Only a file that resolves and whose bounds decode to a positive width and height
                // is loaded. The bounds pass reads dimensions without allocating pixels.
                if(localFile.resolve(App.getInstance())) {

                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(localFile.file.getAbsolutePath(), bounds);

                    if (bounds.outHeight <= 0 || bounds.outWidth <= 0) {
                        croppedProfileBitmap = null;
                    } else {
                        int min = (bounds.outWidth > bounds.outHeight) ? bounds.outHeight : bounds.outWidth;

                        // load cropped profile image
                        croppedProfileBitmap = HttpCachedImageLoader.getImageloader().loadImageSync(nuxSession.getCroppedLocalUserImageUri().toString(), new ImageSize(size, size));
                        // The loader may return more than the requested size, so the bitmap is
                        // scaled down to exactly size x size. The original is recycled only when a
                        // different bitmap came back.
                        if (croppedProfileBitmap != null && (croppedProfileBitmap.getWidth() > size || croppedProfileBitmap.getHeight() > size)) {
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedProfileBitmap, size, size, false);
                            if (croppedProfileBitmap != scaledBitmap) {
                                croppedProfileBitmap.recycle();
                                croppedProfileBitmap = scaledBitmap;
                            }
                        }
                    }
                }
            }
        } else {
            Logger.debug("PMP NOT nux getting profile photo");
            String profileUrl = null;
            UserSession session = UserSession.getInstance();

            if(session != null) {
                profileUrl = session.getPhotoUrlMedium();
                Logger.debug("PMP profilePhotoUrl 1st pass: %s", profileUrl);
            }

            User me = UserModel.getInstance().getMe();
            // Outside sign-up, the session's medium photo URL is tried first, then the stored
            // current user's photo URL.
            if (StringUtils.isBlank(profileUrl) && me != null) {
                profileUrl = me.getPhotoUrl();
                Logger.debug("PMP profilePhotoUrl 2nd pass: %s", profileUrl);
            }
            // With no URL from either source no photo is loaded here, and the image is composed
            // with whatever croppedProfileBitmap holds.
            if (StringUtils.isNotBlank(profileUrl)) {
                try {
                    loadProfilePhoto(profileUrl);
                } catch (Throwable throwable) {
                    Logger.debug(throwable, "fetch profile photo exception");
                    // A profile photo that can't be loaded fails the whole image instead of
                    // composing it without the circle.
                    EventBus.getDefault().post(new PromoteMyPathImageComposedEvent(false, null));
                    return;
                }
            }
        }

        PointF profileImagePos;
        Bitmap circularImageBitmap = null;
        if (croppedProfileBitmap != null) {
            // paint circular profile image
            profileImagePos = new PointF(imageBitmap.getWidth() / 2 - size / 2, imageBitmap.getHeight() * PROFILE_PHOTO_PERCENT_DOWN_FROM_TOP - size / 2);
            if(!croppedProfileBitmap.isMutable()){
                croppedProfileBitmap = ImageUtils.copyBitmapViaMappedFile(croppedProfileBitmap, false);
            }
            circularImageBitmap = drawCircularBitmap(croppedProfileBitmap, paint, size);
        } else {
            // no profile image
            profileImagePos = new PointF(0, 0);
        }

        // merge background image and profile image
        Bitmap[] images = new Bitmap[2];
        images[0] = imageBitmap;
        images[1] = circularImageBitmap;
        PointF[] positionsPointF = new PointF[2];
        positionsPointF[0] = new PointF(0, 0);
        positionsPointF[1] = profileImagePos;
        // mergeBitmaps draws into imageBitmap itself and returns the written file's path, or null
        // on any failure.
        String compositeImagePath = mergeBitmaps(images, positionsPointF);
        if (compositeImagePath == null) {
            croppedProfileBitmap = null;
            EventBus.getDefault().post(new PromoteMyPathImageComposedEvent(false, null));
            return;
        }

        // The path is stored in the session before listeners are told of success, so they can read
        // it from either place.
        UserSession.getInstance().setPmpImageUri(compositeImagePath);

        if (croppedProfileBitmap != null && !croppedProfileBitmap.isRecycled()) {
            croppedProfileBitmap = null;
        }
        EventBus.getDefault().post(new PromoteMyPathImageComposedEvent(true, compositeImagePath));
    }

    /**
     * Loads the image at the given URL with a 1000x1000 target size and crops it square into
     * croppedProfileBitmap. A null bitmap is thrown as a Throwable, which composeImage catches to
     * post failure.
     */
    private void loadProfilePhoto(String coverUrl) throws Throwable {

        Bitmap coverBitmap = HttpCachedImageLoader.getImageloader().loadImageSync(coverUrl, new ImageSize(1000, 1000));
        if (coverBitmap == null) {
            throw new Throwable("Fetched cover photo bitmap is null");
        }
        croppedProfileBitmap = ImageUtils.cropToSquare(coverBitmap);
    }

    /**
     * Draws the whole composition in place onto bitmaps[0] and writes it out. It returns the
     * absolute path, or null when the array is empty, the temp file can't be created (a toast
     * ErrorEvent is then posted), or writing fails.
     */
    private String mergeBitmaps(Bitmap[] bitmaps, PointF[] positionsPointF) {
        if (bitmaps == null || bitmaps.length == 0) {
            return null;
        }

        final ManagedTempFile tempFileCompositeImage;
        try {
            // create temp file for the composed image
            tempFileCompositeImage = ManagedTempFileUtil.getInstance().createTempFileOfType("jpg", 300 * 1000);
        } catch (Throwable throwable) {
            EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.toast, App.getInstance().getString(R.string.friends_promote_path_create_image_failed)));
            return null;
        }
        // Multiplying each color channel by 0xaa/0xff, about two thirds, with no added color
        // darkens the cover under the white text drawn later.
        LightingColorFilter filter = new LightingColorFilter(0xffaaaaaa, 0);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColorFilter(filter);
        Canvas canvas = new Canvas(bitmaps[0]);

        // The base bitmap is drawn onto itself through the filter, which darkens it in place.
        canvas.drawBitmap(bitmaps[0], 0, 0, paint);

        paint.reset();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        // Later bitmaps are drawn at their matching positions, at the origin when a position is
        // null; null bitmaps are skipped.
        if (bitmaps.length >= 2) {
            for (int i = 1; i < bitmaps.length; i++) {
                if (bitmaps[i] != null) {
                    if (positionsPointF[i] != null) {
                        canvas.drawBitmap(bitmaps[i], positionsPointF[i].x, positionsPointF[i].y, paint);
                    } else {
                        canvas.drawBitmap(bitmaps[i], 0, 0, paint);
                    }
                }
            }
        }

        // draw title
        int sizeOfText = canvas.getWidth() / 11;
        // The text size is an integer fraction of the canvas width, for example 1000 / 11 = 90
        // pixels. The title is centered by its measured width, with its baseline at a quarter of
        // the height.
        String title = App.getInstance().getResources().getString(R.string.friends_promote_path_main_tagline);
        paint.reset();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(sizeOfText);
        float titleLength = paint.measureText(title);
        float titlePosX = (canvas.getWidth() - titleLength) / 2;
        float titlePosY = (canvas.getHeight()) / 4;
        // draw text
        if (drawTitle) {
            drawText(canvas, title, new PointF(titlePosX, titlePosY), -1, sizeOfText);
        }

        // The name and the moment count use width / 18, for example 55 pixels on a 1000-pixel
        // canvas.
        int sizeOfName = canvas.getWidth() / 18;
        paint.setTextSize(sizeOfName);

        // draw name
        StringBuilder nameSb = new StringBuilder();
        if (isNuxSignup && nuxSession != null) {
            // A first or last name that is null or only whitespace is left out. The first name
            // carries its trailing space into the length check below.
            if (nuxSession.firstName != null && !nuxSession.firstName.trim().equals("")) {
                nameSb.append(nuxSession.firstName);
                nameSb.append(" ");
            }
            if (nuxSession.lastName != null && !nuxSession.lastName.trim().equals("")) {
                if ((nameSb.length() + nuxSession.lastName.length()) > MAX_NUM_OF_NAME_CHARS) {
                    nameSb.append(nuxSession.lastName.charAt(0));
                    nameSb.append(".");
                } else {
                    nameSb.append(nuxSession.lastName);
                }
            }
        } else {
            UserSession session = UserSession.getInstance();
            if (session != null) {
                if (session.getFirstName() != null && !session.getFirstName().trim().equals("")) {
                    nameSb.append(session.getFirstName());
                    nameSb.append(" ");
                }
                if (session.getLastName() != null && !session.getLastName().trim().equals("")) {
                    if ((nameSb.length() + session.getLastName().length()) > MAX_NUM_OF_NAME_CHARS) {
                        nameSb.append(session.getLastName().charAt(0));
                        nameSb.append(".");
                    } else {
                        nameSb.append(session.getLastName());
                    }
                }
            } else {
                Logger.error("User session is null");
            }
        }
        String name = nameSb.toString();
        float nameLength = paint.measureText(name);
        float namePosX = (canvas.getWidth() - nameLength) / 2;
        float namePosY = (canvas.getHeight()) * NAME_PERCENT_DOWN_FROM_TOP;
        // draw text
        drawText(canvas, name, new PointF(namePosX, namePosY), -1, sizeOfName);

        // draw moments
        int totalMoments = -1;
        String userId = UserSession.getInstance().getUserId();
        if(StringUtils.isNotBlank(userId)) {
            try {
                totalMoments = CoverController.getInstance().getCover(userId).getTotalMoments();
            } catch(Throwable throwable) {
                Logger.debug(throwable, "Unable to get number of moments from cover controller");
            }
        }
        Logger.debug("PMP painting number of moments: %s", totalMoments);
        if(totalMoments > 0) {
            // The count is formatted with the default locale's grouping, for example 1234 as
            // "1,234", and the plural form is chosen from the same count.
            String numberOfMoments = App.getInstance().getResources().getQuantityString(R.plurals.user_stats_moments, totalMoments, NumberFormat.getIntegerInstance().format(totalMoments));
            float momentsTextLen = paint.measureText(numberOfMoments);
            float momentsTextPosX = (canvas.getWidth() - momentsTextLen) / 2;
            float momentsTextPosY = (canvas.getHeight()) * 0.925f;
            // draw text
            drawText(canvas, numberOfMoments, new PointF(momentsTextPosX, momentsTextPosY), -1, sizeOfName);
        }

        // write composed bitmap to file
        try {
            // bitmaps[0] now holds the darkened cover with every overlay, and it is written to the
            // temp file created at the start.
            ImageUtils.writeBitmapToFile(bitmaps[0], tempFileCompositeImage.getFile());
            return tempFileCompositeImage.getAbsolutePath();
        } catch (Throwable throwable) {
            Logger.debug(throwable, "Unable to write composed PMP image to file");
        }
        return null;
    }

    /**
     * Returns a new size x size ARGB bitmap. The source is scaled into a square inset by half the
     * stroke width, masked to a circle, and ringed in black. The stroke is 4 pixels on hdpi or
     * lower densities and 2 above. For example, with size 250 and stroke 4, the offset is 2, the
     * inner size 246, and the ring has radius 123 around the center (125, 125).
     */
    private Bitmap drawCircularBitmap(Bitmap sourceBitmap, Paint paint, int size) {
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        paint.reset();
        paint.setFilterBitmap(true);

        Canvas canvas = new Canvas(output);

        float strokeWidth = BaseViewUtils.getDensityDpi().getMultiplier()<=DisplayDensityDpi.hdpi.getMultiplier() ? 4f : 2f;
        float offset = strokeWidth/2;
        float innerSize = size - 2*offset;

        Matrix transform = new Matrix();
        transform.setScale(innerSize / sourceBitmap.getWidth(), innerSize / sourceBitmap.getHeight());
        transform.postTranslate(offset, offset);

        canvas.drawBitmap(sourceBitmap, transform, paint);
        Bitmap circle=CircularImage.createCircleBitmap((int)innerSize, (int)innerSize);
        MaskedImageView.drawMaskedBitmap(canvas, circle, paint, offset, offset);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(size/2.0f, size/2.0f, innerSize/2, paint);
        return output;
    }

    private Canvas drawText(Canvas canvas, String text, PointF pos, int color, int size) {
        // A negative size returns the canvas untouched. Otherwise the size argument isn't applied,
        // so the text size the caller set on the shared paint is what gets drawn.
        if (canvas == null || size < 0) {
            return canvas;
        }

        if (pos == null) {
            pos = new PointF(0, 0);
        }
        // A color of -1 is replaced with 0xFFFFFFFF, which is white and is also -1 as an int, so
        // callers passing -1 get white text.
        if (color < 0) {
            color = 0xFFFFFFFF;
        }
        paint.setColor(color);
        paint.setAntiAlias(true);
        canvas.drawText(text, pos.x, pos.y, paint);
        return canvas;
    }

    @Override
    protected int getRetryLimit() {
        return RUN_LIMIT;
    }
}
