/*
 * Builds a shareable promotion image: a cover picture is fetched and dimmed, then the user's round
 * profile photo, a headline, the user's name and a moment count are drawn over it. The result is
 * saved as a temp JPEG whose file Uri goes to a listener. Callers set the listener and then call
 * prepare, which picks the cover URL from the NUX session or the user session and fetches it
 * through HttpDiskCache. The fetched cover starts a ComposePromotionImageTask that loads the
 * profile photo into coverBitmap, waits on coverLatch until that load ends, masks the photo into a
 * circle and hands both bitmaps to drawPromotionImage. A missing cover, a failed temp file or
 * save, an error or a cancellation all reach the listener as a null Uri.
 */
package com.path.graphics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;

import com.path.MyApplication;
import com.path.R;
import com.path.base.UserSession;
import com.path.activities.NuxSignUpPersonalActivity;
import com.path.activities.support.NuxSession;
import com.path.controllers.CoverController;
import com.path.dialogs.SafeToast;
import com.path.model.UserModel;
import com.path.server.path.model2.User;
import com.path.tasks.SafeBackgroundTask;
import com.path.util.IOUtils;
import com.path.util.ImageUtils;
import com.path.util.ManagedTempFileUtil;
import com.path.util.network.HttpDiskCache;
import com.path.views.CircularImage;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.Ln;

public class PromotePathImageComposer {

    /**
     * The profile photo's side is the background width divided by this, so a 640-pixel-wide cover
     * gives a 160-pixel photo.
     */
    private final int photoDivisor = 4;

    /**
     * Vertical position of the photo's centre as a fraction of the background height; on a
     * 640-high cover the photo is centred at y = 352.
     */
    private final float photoYRatio = 0.55f;
    /**
     * Baseline of the name text as a fraction of the background height.
     */
    private final float nameYRatio = 0.85f;
    /**
     * When the first name, its trailing space and the last name together exceed this many
     * characters, the last name is cut to its initial and a period.
     */
    private final int maxNameLength = 25;


    /**
     * Called with the saved image's file Uri, or with null when no image could be made.
     */
    public interface ComposedImageReadyListener {
        void onImageReady(final Uri imageUrl);
    }

    /**
     * Holds the profile photo that is laid over the cover, not the cover itself; it is written by
     * the compose task or by loadCoverBitmap's callback and cleared in onCompleted.
     */
    Bitmap coverBitmap;
    Activity activity;
    PromotePathImageComposer.ComposedImageReadyListener listener;
    Paint paint;
    private ManagedTempFileUtil.ManagedTempFile tempFile;
    private ManagedTempFileUtil tempFileUtil;
    int maxWidth;
    int maxHeight;
    /**
     * Released once the profile photo load has finished or been skipped. It is single-use: after
     * the first countdown every later await returns at once.
     */
    final CountDownLatch coverLatch = new CountDownLatch(1);

    private HttpDiskCache httpDiskCache;
    /**
     * Set by prepare; true takes the cover, photo and name from NuxSession, false takes them from
     * the user session and the controllers.
     */
    boolean nux;

    /**
     * Only gathers shared helpers and the current user session; nothing is loaded until prepare.
     */
    public PromotePathImageComposer(Activity activity) {
        super();
        paint = new Paint();
        this.activity = activity;
        tempFileUtil = MyApplication.getInstance(ManagedTempFileUtil.class);
        httpDiskCache = MyApplication.getInstance(HttpDiskCache.class);
        userSession = UserSession.getInstance();
    }

    public void setListener(PromotePathImageComposer.ComposedImageReadyListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the whole pipeline, so setListener should come first; the limits cap the cover size
     * and nux picks the data sources.
     */
    public void prepare(int maxWidth, int maxHeight, boolean nux) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.nux = nux;
        loadCoverPhoto();
    }

    /**
     * Cuts coverBitmap to a circle in place and rings it; coverBitmap must be non-null and
     * mutable, which composeImage ensures. DST_IN keeps the photo's pixels only where the mask is
     * opaque, so everything outside the circle becomes transparent.
     */
    private void maskCoverCircle(Paint paint) {
        Bitmap bitmap = coverBitmap;

        Canvas canvas = new Canvas(bitmap);
        paint.reset();

        paint.setFilterBitmap(false);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(CircularImage.getCircleMask(bitmap.getWidth(), bitmap.getHeight()), 0, 0, paint);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        // Integer halves: a 160x160 photo gives r = 78 and centre (80, 80), so the 4-pixel stroke
        // spans radii 76 to 80 and its outer edge meets the bitmap edge.
        float r = canvas.getHeight()/2 - 2;
        canvas.drawCircle((canvas.getWidth()+1)/2, (canvas.getHeight()+1)/2, r, paint);
    }

    /**
     * Resolves the cover URL for the current mode and fetches it; the compose task is started only
     * from the fetch callback, so nothing is drawn before the cover arrives.
     */
    private void loadCoverPhoto() {
        String coverUri = "";
        if (nux) {
            Ln.i("PMP fetchCoverPhoto NUX");
            int chosenCover = NuxSession.getInstance().coverNum;
            // A coverNum of zero or less means no cover was chosen during sign-up, so a random
            // sample cover is used.
            if (chosenCover <= 0) {
                chosenCover = NuxSignUpPersonalActivity.SampleCovers.randomCoverNum();
            }
            coverUri = NuxSignUpPersonalActivity.SampleCovers.getSampleCoverUrl(chosenCover);
        }
        else {
            Ln.i("PMP fetchCoverPhoto not nux");
            // get the user session which would have cover uri
            if(userSession != null) {
                coverUri = userSession.getCoverUrl();
                Ln.i("PMP User session coverUri 1st pass: %s", coverUri);

                if(StringUtils.isBlank(coverUri)) {
                    // Only when requestCover returns false is the stored cover read directly; when
                    // it returns true coverUri stays blank for this pass. Any exception, including
                    // one from a missing cover, is printed and also leaves it blank.
                    final boolean requestFetched =
                            CoverController.getInstance().requestCover(userSession.getUserId(), null);
                    try {
                        if (!requestFetched) {
                            coverUri = CoverController.getInstance().getUserCover(userSession.getUserId()).getMediumUrl();
                            Ln.i("PMP User session coverUri 2nd pass: %s", coverUri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else{
                Ln.e("User session is null");
            }
        }

        // An empty coverUri is passed to the fetch as is. With a null bitmap nothing is composed
        // and the listener receives null.
        httpDiskCache.fetchBitmap(coverUri, null, false, new HttpDiskCache.BitmapHttpCacheListener() {
            @Override
            public void onBitmapLoaded(String uri, @Nullable String fileUri, @Nullable Bitmap bitmap) {
                if (bitmap != null) {
                    // scale if bigger than this wont look good
                    if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, false);
                    }

                    // The task runs composeImage off the main thread and reports its Uri through
                    // onResult.
                    new ComposePromotionImageTask(PromotePathImageComposer.this, bitmap).execute();
                }
                else {
                    Ln.e("Fetched cover photo bitmap is null");
                    if (listener != null) {
                        listener.onImageReady(null);
                    }
                }
            }

            @Override
            public boolean isCacheable(String uri, @Nullable String fileUri) {
                return true;
            }
        });
    }

    /**
     * The fetched bitmap is scaled down to width x height when it is larger in either dimension.
     */
    private void loadCoverBitmap(String coverUri2, final int width, final int height) {
        // Fetches the profile photo asynchronously; the latch is counted down in both branches, so
        // composeImage's await ends even when the fetch yields no bitmap.
        httpDiskCache.fetchBitmap(coverUri2, null, false, new HttpDiskCache.BitmapHttpCacheListener() {
            @Override
            public void onBitmapLoaded(String uri, @Nullable String fileUri, @Nullable Bitmap bitmap) {
                if (bitmap != null) {
                    if (bitmap.getWidth() > width || bitmap.getHeight() > height) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    }
                    coverBitmap = bitmap;
                }
                else {
                    Ln.e("Fetched cover photo bitmap is null");
                }

                coverLatch.countDown();

            }

            @Override
            public boolean isCacheable(String uri, @Nullable String fileUri) {
                return true;
            }
        });
    }

    /**
     * Draws everything onto bitmap[0] in place, so it must be mutable. bitmap[1..] are overlays
     * placed at the matching pp entries, so pp needs at least as many entries as bitmap, and pp[0]
     * is ignored. Returns the saved file's Uri, or null when bitmap is empty or the temp file
     * cannot be made or written.
     */
    final Uri drawPromotionImage(Bitmap[] bitmap, PointF[] pp) {
        if (bitmap != null && bitmap.length != 0) {
            try {
                tempFile = tempFileUtil.createTempFile("jpg", 300000);
            } catch (Exception e) {
                SafeToast.show(MyApplication.getContext().getResources().getString(R.string.promote_path_image_create_error));
                return null;
            }


            // make the background bitmap dim so that text is readable
            ColorFilter cf = new LightingColorFilter(0xFFAAAAAA , 0);
            paint.reset();
            paint.setAntiAlias(true);
            // LightingColorFilter(0xFFAAAAAA, 0) multiplies each colour channel by 0xAA/0xFF,
            // about two thirds, so a white pixel drawn through it becomes 0xAA grey.
            paint.setColorFilter(cf);

            // The canvas draws into bitmap[0] and the dimmed copy is drawn from that same bitmap
            // onto itself, darkening it in place.
            Canvas canvas = new Canvas(bitmap[0]);

            // draw background image
            canvas.drawBitmap(bitmap[0], 0, 0, paint);

            paint.reset();
            paint.setAntiAlias(true);

            // draw overlay images
            for (int i = 1; i < bitmap.length ; ++i) {
                Bitmap overlayBitmap = bitmap[i];
                if (overlayBitmap != null) {
                    // Index 0 is the background, so overlays start at 1; a null overlay is skipped
                    // and a null point puts its overlay at the origin.
                    PointF p = (pp[i] != null) ? pp[i] : new PointF(0, 0);
                    canvas.drawBitmap(overlayBitmap, p.x, p.y, paint);
                }
            }

            // Text sizes follow the canvas width: a 640-pixel-wide canvas gives a 64-pixel
            // headline and, further down, a 35-pixel name (640 / 18).
            int mainTextSize = canvas.getWidth() / 10;
            String mainText = activity.getResources().getString(R.string.promote_path_image_string);

            paint.reset();
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(mainTextSize);

            float   textWidth   = paint.measureText(mainText);
            float   xPromote    = (canvas.getWidth() - textWidth) / 2f;
            // Integer division: a 640-high canvas puts the headline baseline at y = 160.
            float   yPromote    = canvas.getHeight()/4;

            canvas = drawText(canvas, mainText, new PointF(xPromote, yPromote), Color.WHITE,
                    mainTextSize, 2.0f);

            int nameTextSize    = canvas.getWidth() / 18;
            // drawText does not set the text size, so the paint must hold the name size here, both
            // for measureText and for the drawing that follows; the moments line reuses it.
            paint.setTextSize(nameTextSize);


            StringBuffer nameBuffer = new StringBuffer();

            // In NUX the name comes from the sign-up session; blank first or last names are left
            // out.
            if (nux && NuxSession.getInstance() != null) {
                // get name from NUX
                NuxSession session = NuxSession.getInstance();
                if (session.firstName != null && !session.firstName.trim().equals("")) {
                    nameBuffer.append(session.firstName);
                    nameBuffer.append(" ");
                }


                if (session.lastName != null && !session.lastName.trim().equals("")) {
                    // Example: a 12-letter first name plus its space makes 13, and a 14-letter
                    // last name brings the total to 27 > 25, so only the initial and a period are
                    // appended.
                    if ((nameBuffer.length() + session.lastName.length()) > maxNameLength) {
                        // append just the first letter
                        nameBuffer.append(session.lastName.charAt(0));
                        nameBuffer.append(".");
                    }
                    else {
                        nameBuffer.append(session.lastName);
                    }
                }
            }
            else if (userSession != null) {
                // get name from user session if not NUX
                if (userSession.getFirstName() != null && !userSession.getFirstName().trim().equals("")) {
                    nameBuffer.append(userSession.getFirstName());
                    nameBuffer.append(" ");
                }

                if (userSession.getLastName() != null && !userSession.getLastName().trim().equals("")) {
                    if ((nameBuffer.length() + userSession.getLastName().length()) > maxNameLength) {
                        // append just the first letter
                        nameBuffer.append(userSession.getLastName().charAt(0));
                        nameBuffer.append(".");
                    }
                    else {
                        nameBuffer.append(userSession.getLastName());
                    }
                }
            }
            else{
                Ln.e("User session is null");
            }

            String userName     = nameBuffer.toString();

            // Centred horizontally with the name-sized paint; an empty name measures zero and
            // draws nothing.
            float xName =  (canvas.getWidth() - paint.measureText(userName)) / 2f;
            float yName =  canvas.getHeight() * nameYRatio;
            canvas = drawText(canvas, userName, new PointF(xName, yName), Color.WHITE,
                    nameTextSize, 2.0f);

            String userId = userSession != null ? userSession.getUserId() : null;
            int totalMoments;
            // No user ID, or any failure to read the count, leaves -1, which skips the moments
            // line.
            if(StringUtils.isNotBlank(userId)) {
                try {
                    totalMoments = CoverController.getInstance().getUserCover(userId).getTotalMoments();
                } catch (Exception e) {
                    Ln.e(e, "Unable to get number of moments from cover controller");
                    totalMoments = -1;
                }
            }
            else {
                totalMoments = -1;
            }

            Ln.i("PMP painting number of moments: %s", totalMoments);
            if(totalMoments > 0) {
                // The count is formatted with grouping for the default locale, so 1234 shows as
                // 1,234 in English, while the plural form is chosen from the raw count.
                String momentsString = activity.getResources().getQuantityString(R.plurals.cover_moment_status, totalMoments, NumberFormat.getIntegerInstance().format(totalMoments));
                float xMoments =  (canvas.getWidth() - paint.measureText(momentsString)) / 2f;
                float yMoments =  canvas.getHeight() * 0.925f;
                drawText(canvas, momentsString, new PointF(xMoments, yMoments), Color.WHITE,
                        nameTextSize, 2.0f);
            }

            // A failed save is logged and null is returned.
            try {
                // The file is written from bitmap[0], which by now holds every layer.
                ImageUtils.saveBitmap(bitmap[0], tempFile.getFile());
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            return Uri.fromFile(tempFile.getFile());
        }
        return null;
    }

    /**
     * Draws text with the paint's current size and a black shadow offset 2 pixels right and down,
     * with shadowWidth as its blur radius. A null canvas or a negative size draws nothing, and the
     * same canvas is always returned. The shadow stays on the shared paint until its next reset.
     */
    private Canvas drawText(Canvas canvas, String text, PointF location, int color, int size, float shadowWidth){
        if (canvas != null &&  size >= 0) {
            if (location == null) {
                location = new PointF(0,0);
            }

            if (color < 0) {
                color = Color.WHITE;
            }

            paint.setColor(color);
            paint.setAntiAlias(true);

            paint.setShadowLayer(shadowWidth, 2, 2, 0xFF000000);

            canvas.drawText(text, location.x, location.y, paint);
        }

        return canvas;
    }

    /**
     * The session instance captured in the constructor; it may be null, and each use here checks
     * for that.
     */
    UserSession userSession;

    /**
     * Holds the scaled cover and runs composeImage through SafeBackgroundTask; the listener gets
     * the Uri or null on a result, and null on cancel or error.
     */
    private class ComposePromotionImageTask extends SafeBackgroundTask {
        private Bitmap bitmap;
        final PromotePathImageComposer composer;

        @Override
        public Object call() {
            return composeImage();
        }

        @Override
        public void onResult(Object object) {
            notifyListener((Uri) object);
        }

        public ComposePromotionImageTask(PromotePathImageComposer composer, Bitmap bitmap) {
            super(composer.activity, composer.activity.getResources().getString(R.string.promote_path_image_prompt));
            this.composer = composer;
            this.bitmap = bitmap;
        }

        public Uri composeImage() {
            Uri uri = null;
            String coverUrl = null;

            if (bitmap != null) {
                // Copied when immutable because drawPromotionImage draws into this bitmap through
                // a Canvas.
                if (!bitmap.isMutable()) {
                    bitmap = ImageUtils.copyBitmap(bitmap, false);
                }

                int coverSize = bitmap.getWidth() / photoDivisor;

                if (composer.nux) {
                    // NUX loads the cropped sign-up photo on this thread; a missing file leaves
                    // coverBitmap as it was.
                    if(NuxSession.getInstance().getLocalUserImageUri() != null) {
                        IOUtils.SafeFile tempFile = new IOUtils.SafeFile(NuxSession.getInstance().getCroppedUserImageUri());

                        if (tempFile.exists(MyApplication.getContext())) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            // A bounds-only decode reads the dimensions without allocating pixels.
                            BitmapFactory.decodeFile(tempFile.file.getAbsolutePath(), options);

                            if ((options.outHeight > 0) && (options.outWidth > 0)) {
                                // square so that circle can be cropped properly
                                int size = options.outWidth > options.outHeight ?
                                        options.outHeight : options.outWidth;
                                // The request uses the shorter side for both dimensions, so an
                                // 800x600 photo asks for 600x600; any decoded photo wider or
                                // taller than coverSize is then scaled to exactly coverSize x
                                // coverSize.
                                composer.coverBitmap = composer.decodeSampledBitmap(NuxSession.getInstance().getCroppedUserImageUri(), size, size);
                                if (composer.coverBitmap != null && (composer.coverBitmap.getWidth() > coverSize || composer.coverBitmap.getHeight() > coverSize)) {
                                    // scale if bigger than this wont look good
                                    composer.coverBitmap = Bitmap.createScaledBitmap(composer.coverBitmap, coverSize, coverSize, false);
                                }
                            }
                            else {
                                composer.coverBitmap = null;
                            }
                        }
                    }
                    else {
                        composer.coverBitmap = null;
                    }
                    // the NUX photo is loaded synchronously, so release the latch now
                    composer.coverLatch.countDown();
                }
                else {
                    // user photo
                    Ln.i("PMP NOT nux getting profile photo");
                    if(composer.userSession != null) {
                        // The session's photo URL is tried first, then the UserModel user's.
                        coverUrl = composer.userSession.getPhotoUrl();
                        Ln.i("PMP profilePhotoUrl 1st pass: %s", coverUrl);
                    }

                    User user = UserModel.getInstance().get();
                    if (StringUtils.isBlank(coverUrl) && user != null) {
                        coverUrl = user.getPhotoUrl();
                        Ln.i("PMP profilePhotoUrl 2nd pass: %s", coverUrl);
                    }

                    if(StringUtils.isNotBlank(coverUrl)) {
                        // Asynchronous: the latch is released from the fetch callback, so the
                        // await below blocks this background thread until then.
                        composer.loadCoverBitmap(coverUrl, coverSize, coverSize);
                    }
                    else {
                        // With nothing to fetch, the latch is released at once.
                        composer.coverLatch.countDown();
                    }
                }

                // wait for the photo before creating the promotion image
                try {
                    // An interrupt is printed and composition continues with whatever coverBitmap
                    // holds.
                    composer.coverLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                PointF coverPoint = null;
                if (composer.coverBitmap != null) {
                    // square now
                    coverPoint = new PointF(1 * bitmap.getWidth() / 2 - composer.coverBitmap.getWidth() / 2,
                            photoYRatio * bitmap.getHeight() - composer.coverBitmap.getWidth() / 2);
                    if (!composer.coverBitmap.isMutable()) {
                        composer.coverBitmap = ImageUtils.copyBitmap(composer.coverBitmap, false);
                    }
                    // maskCoverCircle works on composer.coverBitmap, so the mutable copy must be
                    // stored back there first.
                    composer.maskCoverCircle(composer.paint);
                }
                else {
                    // With no photo the point is unused, because drawPromotionImage skips a null
                    // overlay.
                    coverPoint = new PointF(0, 0);
                }

                // drawPromotionImage runs here on the background thread, including its temp-file
                // write.
                uri = composer.drawPromotionImage(new Bitmap[]{bitmap, composer.coverBitmap},
                        new PointF[]{new PointF(0, 0), coverPoint });
            }
            return uri;
        }

        public void notifyListener(Uri promoteImageUri) {
            // Runs from onResult; a null Uri means drawing or saving failed.
            if (composer.listener != null) {
                composer.listener.onImageReady(promoteImageUri);
            }
        }

        @Override
        protected void onCancelled() {
            // Cancel and error both report null, so the caller hears back on these paths too.
            if (composer.listener != null) {
                composer.listener.onImageReady(null);
            }
        }

        @Override
        protected void onError(Throwable e) {
            Ln.e(e, "Unable to create PMP image: %s");
            if (composer.listener != null) {
              composer.listener.onImageReady(null);
            }
        }

        @Override
        protected void onCompleted() {
            // Drops both bitmap references when the task completes; another image needs a fresh
            // prepare, which loads them again.
            bitmap = null;
            composer.coverBitmap  = null;
        }
    }

    /**
     * Two-pass decode of a content URI: first only the bounds are read, then the image is decoded
     * again with a sample size from calculateInSampleSize. Returns null for a null uri, a negative
     * size or a stream that cannot be opened on the first attempt.
     */
    public Bitmap decodeSampledBitmap(Uri uri, int reqWidth, int reqHeight) {
        if ( (uri != null) && (reqWidth >= 0) && (reqHeight >= 0)) {

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream is = null;
            try {
                is = MyApplication.getContext().getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (is != null) { // Otherwise, NPE on decodeStream since we didn't check all the cases.
                // With inJustDecodeBounds set, this fills outWidth and outHeight and returns no
                // bitmap. It also consumes the stream, so the stream is closed here and reopened
                // for the real decode.
                BitmapFactory.decodeStream(is, null, options);
                IOUtils.closeQuietly(is);

                // Calculate inSampleSize
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;

                try {
                    is = MyApplication.getContext().getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                try {
                    // Decodes through an 8 KB buffer; the stream is closed whether or not decoding
                    // succeeds.
                    return BitmapFactory.decodeStream(new BufferedInputStream(is, 8192), null, options);
                } finally {
                    IOUtils.closeQuietly(is);
                }
            }
        }
        return null;
    }


    /**
     * Returns the rounded ratio of the shorter side to its requested size, or 1 when neither side
     * exceeds its request. Example: 3000x2000 with 500x500 requested gives round(2000/500) = 4, so
     * roughly 750x500. When both requests equal the shorter side, as composeImage asks, the result
     * is 1. A result of 0, possible when the shorter side is under half its request, is treated by
     * BitmapFactory like 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = height;
            final int widthRatio = width;

            // Scale by the ratio of the shorter side to its requested size
            if (width > height) {
                 inSampleSize = Math.round((float) heightRatio / (float) reqHeight);
            }
            else {
                 inSampleSize = Math.round((float) widthRatio / (float) reqWidth);
            }
        }

        return inSampleSize;
    }
}
