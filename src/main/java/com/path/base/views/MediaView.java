/*
 * Shows a media item's picture inside a framed overlay, with framing for each kind read once from
 * layout attributes. The constructor fills an overlay resource, photo paddings and overlay
 * paddings for music, movies and books. Each bindMedia overload copies one kind's set into the
 * OverlayImageView base, shows a starting image, hands the item's image URL to the given
 * ImageDrawableSetter and makes the view visible. TV items reuse the movie set, while stickers and
 * purchases pass overlay 0 and zero photo padding. clearMedia removes the overlay and image, so a
 * recycled view can be rebound through any overload.
 */
package com.path.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.path.R;
import com.path.server.path.model2.Book;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.Movie;
import com.path.server.path.model2.TvItem;
import com.path.stickers.GenericSticker;
import com.path.server.path.model2.Product;
import com.path.server.path.response2.FeedPurchase;
import com.path.common.stickers.StickerProvider;
import com.path.base.util.ImageDrawableSetter;

import javax.annotation.Nullable;

public class MediaView extends OverlayImageView {
    /**
     * Drawable resource ids drawn over the picture for each kind; each is 0 when its attribute is
     * missing or the view was built without attributes.
     */
    private int musicOverlayResource;
    private int movieOverlayResource;
    private int bookOverlayResource;

    /**
     * Insets of the picture inside the view, per kind and side, in pixels.
     */
    private int musicPhotoPaddingLeft;
    private int musicPhotoPaddingTop;
    private int musicPhotoPaddingRight;
    private int musicPhotoPaddingBottom;

    private int moviePhotoPaddingLeft;
    private int moviePhotoPaddingTop;
    private int moviePhotoPaddingRight;
    private int moviePhotoPaddingBottom;

    private int bookPhotoPaddingLeft;
    private int bookPhotoPaddingTop;
    private int bookPhotoPaddingRight;
    private int bookPhotoPaddingBottom;

    /**
     * Insets of the overlay drawable, held apart from the photo insets and passed to their own
     * setters, so frame and picture are placed independently.
     */
    private int musicOverlayPaddingLeft;
    private int musicOverlayPaddingTop;
    private int musicOverlayPaddingRight;
    private int musicOverlayPaddingBottom;

    private int movieOverlayPaddingLeft;
    private int movieOverlayPaddingTop;
    private int movieOverlayPaddingRight;
    private int movieOverlayPaddingBottom;

    private int bookOverlayPaddingLeft;
    private int bookOverlayPaddingTop;
    private int bookOverlayPaddingRight;
    private int bookOverlayPaddingBottom;

    /**
     * A view built in code has no attributes, so every overlay resource and padding stays 0.
     */
    public MediaView(Context context) {
        this(context, null, 0);
    }

    public MediaView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the MediaView styleable by index: each padding group has a shared value at one index
     * and four per-side values at the next four, for example music photo padding at 3 and its
     * sides at 4 to 7.
     */
    public MediaView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Without attributes no styled array is obtained, so there is nothing to recycle and the
        // fields keep their default 0.
        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MediaView);

            // A missing attribute yields 0, which the matching bind then passes to the base as its
            // overlay.
            musicOverlayResource = a.getResourceId(0, 0);
            movieOverlayResource = a.getResourceId(2, 0);
            bookOverlayResource = a.getResourceId(1, 0);

            // The shared padding is written into all four sides first and then serves as the
            // default for the per-side reads below.
            musicPhotoPaddingLeft = musicPhotoPaddingTop = musicPhotoPaddingRight = musicPhotoPaddingBottom =
                    a.getDimensionPixelSize(3, 0);
            moviePhotoPaddingLeft = moviePhotoPaddingTop = moviePhotoPaddingRight = moviePhotoPaddingBottom =
                    a.getDimensionPixelSize(8, 0);
            bookPhotoPaddingLeft = bookPhotoPaddingTop = bookPhotoPaddingRight = bookPhotoPaddingBottom =
                    a.getDimensionPixelSize(13, 0);

            // A side attribute replaces the shared value only when present; a shared padding of 8
            // px with a left attribute of 2 px gives left 2 and top, right and bottom 8.
            musicPhotoPaddingLeft = a.getDimensionPixelSize(4, musicPhotoPaddingLeft);
            musicPhotoPaddingTop = a.getDimensionPixelSize(5, musicPhotoPaddingTop);
            musicPhotoPaddingRight = a.getDimensionPixelSize(6, musicPhotoPaddingRight);
            musicPhotoPaddingBottom = a.getDimensionPixelSize(7, musicPhotoPaddingBottom);

            moviePhotoPaddingLeft = a.getDimensionPixelSize(9, moviePhotoPaddingLeft);
            moviePhotoPaddingTop = a.getDimensionPixelSize(10, moviePhotoPaddingTop);
            moviePhotoPaddingRight = a.getDimensionPixelSize(11, moviePhotoPaddingRight);
            moviePhotoPaddingBottom = a.getDimensionPixelSize(12, moviePhotoPaddingBottom);

            bookPhotoPaddingLeft = a.getDimensionPixelSize(14, bookPhotoPaddingLeft);
            bookPhotoPaddingTop = a.getDimensionPixelSize(15, bookPhotoPaddingTop);
            bookPhotoPaddingRight = a.getDimensionPixelSize(16, bookPhotoPaddingRight);
            bookPhotoPaddingBottom = a.getDimensionPixelSize(17, bookPhotoPaddingBottom);

            // Overlay paddings follow the same shared-then-per-side scheme as the photo paddings.
            musicOverlayPaddingLeft = musicOverlayPaddingTop = musicOverlayPaddingRight = musicOverlayPaddingBottom =
                    a.getDimensionPixelSize(18, 0);
            movieOverlayPaddingLeft = movieOverlayPaddingTop = movieOverlayPaddingRight = movieOverlayPaddingBottom =
                    a.getDimensionPixelSize(23, 0);
            bookOverlayPaddingLeft = bookOverlayPaddingTop = bookOverlayPaddingRight = bookOverlayPaddingBottom =
                    a.getDimensionPixelSize(28, 0);

            musicOverlayPaddingLeft = a.getDimensionPixelSize(19, musicOverlayPaddingLeft);
            musicOverlayPaddingTop = a.getDimensionPixelSize(20, musicOverlayPaddingTop);
            musicOverlayPaddingRight = a.getDimensionPixelSize(21, musicOverlayPaddingRight);
            musicOverlayPaddingBottom = a.getDimensionPixelSize(22, musicOverlayPaddingBottom);

            movieOverlayPaddingLeft = a.getDimensionPixelSize(24, movieOverlayPaddingLeft);
            movieOverlayPaddingTop = a.getDimensionPixelSize(25, movieOverlayPaddingTop);
            movieOverlayPaddingRight = a.getDimensionPixelSize(26, movieOverlayPaddingRight);
            movieOverlayPaddingBottom = a.getDimensionPixelSize(27, movieOverlayPaddingBottom);

            bookOverlayPaddingLeft = a.getDimensionPixelSize(29, bookOverlayPaddingLeft);
            bookOverlayPaddingTop = a.getDimensionPixelSize(30, bookOverlayPaddingTop);
            bookOverlayPaddingRight = a.getDimensionPixelSize(31, bookOverlayPaddingRight);
            bookOverlayPaddingBottom = a.getDimensionPixelSize(32, bookOverlayPaddingBottom);
            // Recycling hands the styled array back to the system, so it has to come after the
            // last read.
            a.recycle();
        }

        // Every constructor ends here, so each MediaView center-crops its picture, filling the
        // view and cutting off what overflows.
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * The music, movie, book and TV binds each set all four photo sides and all four overlay
     * sides, so no framing from a previously bound kind carries over.
     */
    public void bindMedia(ItunesMusic music, ImageDrawableSetter imageLoader) {
        setOverlayResource(musicOverlayResource);

        setPhotoPaddingTop(musicPhotoPaddingTop);
        setPhotoPaddingLeft(musicPhotoPaddingLeft);
        setPhotoPaddingRight(musicPhotoPaddingRight);
        setPhotoPaddingBottom(musicPhotoPaddingBottom);

        setOverlayPaddingTop(musicOverlayPaddingTop);
        setOverlayPaddingLeft(musicOverlayPaddingLeft);
        setOverlayPaddingRight(musicOverlayPaddingRight);
        setOverlayPaddingBottom(musicOverlayPaddingBottom);

        // A null model passes a null URL. All binds show the same fallback resource until the
        // loader sets the image.
        setImageResource(2130837838);
        imageLoader.setDrawableOnImageView(this, music == null ? null : music.thumbnailUrl);
        // Visibility is forced on in every bind, so a view a caller had hidden reappears once
        // bound.
        setVisibility(View.VISIBLE);
    }

    /**
     * Movie art comes from getThumbnailPoster; otherwise the steps match the music bind.
     */
    public void bindMedia(Movie movie, ImageDrawableSetter imageLoader) {
        setOverlayResource(movieOverlayResource);

        setPhotoPaddingTop(moviePhotoPaddingTop);
        setPhotoPaddingLeft(moviePhotoPaddingLeft);
        setPhotoPaddingRight(moviePhotoPaddingRight);
        setPhotoPaddingBottom(moviePhotoPaddingBottom);

        setOverlayPaddingTop(movieOverlayPaddingTop);
        setOverlayPaddingLeft(movieOverlayPaddingLeft);
        setOverlayPaddingRight(movieOverlayPaddingRight);
        setOverlayPaddingBottom(movieOverlayPaddingBottom);

        setImageResource(2130837838);
        imageLoader.setDrawableOnImageView(this, movie == null ? null : movie.getThumbnailPoster());
        setVisibility(View.VISIBLE);
    }

    /**
     * Books take the cover field as their image URL, with the book overlay and paddings.
     */
    public void bindMedia(Book book, ImageDrawableSetter imageLoader) {
        setOverlayResource(bookOverlayResource);

        setPhotoPaddingTop(bookPhotoPaddingTop);
        setPhotoPaddingLeft(bookPhotoPaddingLeft);
        setPhotoPaddingRight(bookPhotoPaddingRight);
        setPhotoPaddingBottom(bookPhotoPaddingBottom);

        setOverlayPaddingTop(bookOverlayPaddingTop);
        setOverlayPaddingLeft(bookOverlayPaddingLeft);
        setOverlayPaddingRight(bookOverlayPaddingRight);
        setOverlayPaddingBottom(bookOverlayPaddingBottom);

        setImageResource(2130837838);
        imageLoader.setDrawableOnImageView(this, book == null ? null : book.cover);
        setVisibility(View.VISIBLE);
    }

    /**
     * TV shows have no overlay of their own and take the movie's.
     */
    public void bindMedia(TvItem tv, ImageDrawableSetter imageLoader) {
        setOverlayResource(movieOverlayResource);

        setPhotoPaddingTop(moviePhotoPaddingTop);
        setPhotoPaddingLeft(moviePhotoPaddingLeft);
        setPhotoPaddingRight(moviePhotoPaddingRight);
        setPhotoPaddingBottom(moviePhotoPaddingBottom);

        setOverlayPaddingTop(movieOverlayPaddingTop);
        setOverlayPaddingLeft(movieOverlayPaddingLeft);
        setOverlayPaddingRight(movieOverlayPaddingRight);
        setOverlayPaddingBottom(movieOverlayPaddingBottom);

        setImageResource(2130837838);
        // TV art comes from getCardPictureUrl, while the framing is the movie one set above.
        imageLoader.setDrawableOnImageView(this, tv == null ? null : tv.getCardPictureUrl());
        setVisibility(View.VISIBLE);
    }

    /**
     * A sticker shows as it is, with no frame overlay and no padding.
     */
    public void bindMedia(GenericSticker sticker, ImageDrawableSetter imageLoader) {
        // Overlay resource 0 is passed, the same value an unset attribute gives; the overlay
        // paddings are not set here and keep whatever the previous bind left.
        setOverlayResource(0);

        setPhotoPaddingTop(0);
        setPhotoPaddingLeft(0);
        setPhotoPaddingRight(0);
        setPhotoPaddingBottom(0);

        // Unlike the other binds, the sticker starts from an empty image rather than the starting
        // resource, so nothing shows until the loader sets one.
        setImageDrawable(null);
        // The URL is the sticker's scaled image for the generic sticker location.
        imageLoader.setDrawableOnImageView(this, sticker == null ? null : sticker.getScaledUrl(StickerProvider.StickerLocation.GENERIC));
        setVisibility(View.VISIBLE);
    }

    /**
     * A purchase shows the product's feed image for this screen's density, with no frame overlay.
     */
    public void bindMedia(FeedPurchase purchase, ImageDrawableSetter imageLoader) {
        setOverlayResource(0);

        setPhotoPaddingTop(0);
        setPhotoPaddingLeft(0);
        setPhotoPaddingRight(0);
        setPhotoPaddingBottom(0);

        // Each link from purchase to product to images to the density set to its feedPurchased
        // entry is checked; any missing link leaves the URL null, which reaches the loader the
        // same way a null model does in the other binds.
        String url = null;
        if (purchase != null && purchase.product != null && purchase.product.images != null) {
            Product.BaseProductImageSet imageSet = purchase.product.images.getProperDpiSet();
            if (imageSet != null && imageSet.feedPurchased != null) {
                url = imageSet.getFullUrl(imageSet.feedPurchased);
            }
        }
        setImageResource(2130837838);
        imageLoader.setDrawableOnImageView(this, url);
        setVisibility(View.VISIBLE);
    }

    /**
     * Drops the shown image and overlay, so a reused view shows nothing of its last media.
     */
    public void clearMedia() {
        // Paddings and visibility are left unchanged; the next bind sets the ones it needs.
        setOverlayResource(0);
        setImageDrawable(null);
    }
}
