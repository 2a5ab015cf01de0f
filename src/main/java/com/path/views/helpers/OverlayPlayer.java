/*
 * Shows a book, movie or music preview in a translucent full-screen dialog over an activity, and
 * plays the song's preview audio for music. A one-permit semaphore serializes showing and hiding,
 * and the `playing` flag records whether an overlay is fully open. A play* call takes the permit
 * and the opening-animation listener returns it. A dismiss takes it again and hands it back after
 * the hide finishes or a one-second timer fires. The instance is registered as `foreground`
 * between onResume and onPause, and the static play and isPlayingItem route through that
 * registration.
 */
package com.path.views.helpers;

import com.path.internaluri.InternalUriProvider;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.path.base.App;
import com.path.R;
import com.path.base.dialogs.SafeToast;
import com.path.server.path.model2.Book;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.Movie;
import com.path.util.MyMediaPlayer;
import com.path.base.util.ThreadUtil;
import com.path.base.views.OverlayPlayerView;
import com.path.base.views.OverlayView;
import com.path.base.views.helpers.CardPictureSource;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

import roboguice.util.Ln;

public class OverlayPlayer extends ViewHelper {
    OverlayPlayerView playerView;
    /**
     * Taken with tryAcquire and never waited on, so a request made while another show or hide is
     * in progress is dropped rather than queued.
     */
    Semaphore playLock = new Semaphore(1);
    /**
     * Set when the opening animation ends and cleared in the hide callback; dismissAndRun starts a
     * hide only when it is true.
     */
    boolean playing = false;

    final Context context = App.getContext();
    final MyMediaPlayer mediaPlayer = App.get(MyMediaPlayer.class);

    /**
     * Entity id of the item on screen; isPlayingItem compares against it, and a dismiss clears it
     * when the hide starts.
     */
    private String itemId;
    private CardPictureSource currentItem;
    /**
     * Both static entry points copy this into a local before use, so a null written by onPause
     * between the check and the call cannot be dereferenced.
     */
    private @Nullable static OverlayPlayer foreground;

    /**
     * Non-null only for a music item; playBook and playMovie null it, so the state handler and
     * animation listener leave the spinner and audio alone for those.
     */
    ItunesMusic music;

    private View bookPanel;
    private View moviePanel;
    private View musicPanel;

    private ImageView bookCover;
    private ImageView musicThumb;
    private ImageView moviePoster;

    /**
     * Passed to mediaPlayer.play; when the preview finishes, the overlay closes through the same
     * dismiss path as a tap.
     */
    final MyMediaPlayer.StateChangeHandler stateHandler = new MyMediaPlayer.StateChangeHandler() {
        @Override
        public void onStarted(Object attachment) {
            if (music != null) {
                playerView.findViewById(R.id.play_spinner).setVisibility(View.GONE);
            }
        }

        @Override
        public void onDetached(Object attachment) { }

        @Override
        public void onCompleted(Object attachment) {
            dismiss();
        }

        @Override
        public void onError(Object attachment) {
            if (music != null) {
                SafeToast.showText(context.getString(R.string.playback_error));
            }
        }
    };

    /**
     * Runs after the opening animation: starts preview audio for music only, marks the overlay
     * open and returns the permit the play* call took.
     */
    private final OverlayView.OnAnimationCompleteListener animationListener = new OverlayView.OnAnimationCompleteListener() {
        @Override
        public void onAnimationComplete() {
            if (music != null) {
                mediaPlayer.play(music.previewUrl, stateHandler);
            }
            playing = true;
            playLock.release(); Ln.d("ACCESS R 1");
        }
    };

    enum ContentType {MUSIC, MOVIE, BOOK}

    public OverlayPlayer(Activity activity) {
        initView(activity);
    }

    private void initView(Activity activity) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        playerView = (OverlayPlayerView)activity.getLayoutInflater().inflate(R.layout.overlay_player, null);
        playerView.attach(dialog, com.path.base.views.helpers.OverlayPlayer.getInstance());
        bookPanel = playerView.findViewById(R.id.book_panel);
        moviePanel = playerView.findViewById(R.id.movie_panel);
        musicPanel = playerView.findViewById(R.id.music_panel);
        bookCover = (ImageView)playerView.findViewById(R.id.book_poster);
        musicThumb = (ImageView)playerView.findViewById(R.id.song_thumb);
        moviePoster = (ImageView)playerView.findViewById(R.id.movie_poster);

        dialog.setContentView(playerView);
        // Back and outside touches are not handled by the dialog itself; they go through the key
        // and click listeners to dismiss, so the permit and `playing` stay consistent.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // The back key is consumed only when dismiss actually started a hide; otherwise it
                // passes through.
                return keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && onBackPressed();
            }
        });

        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Does nothing if the permit is taken. Panels and images are set before the view receives the
     * song, and the permit stays held until animationListener releases it. If setSong throws, the
     * fields are rolled back and the permit is returned so later requests are not locked out.
     */
    public void playMusic(ItunesMusic music, String entityId, View entityParent, InternalUriProvider entityUri, OverlayView.OnHideOverlayViewListener hideListener) {
        if (playLock.tryAcquire()) { Ln.d("ACCESS A 2");
            currentItem = music;
            updatePanels(ContentType.MUSIC);
            setImage(musicThumb, music.thumbnailUrl);
            setImageById(playerView, R.id.blurred_background, music.thumbnailUrl);
            this.music = music;
            this.itemId = entityId;
            try { playerView.setSong(music, entityId, entityParent, entityUri, animationListener, hideListener);
            } catch (Throwable t) { Ln.e(t, "Could not play music preview");
                this.music = null; this.itemId = null; currentItem = null;
                playLock.release(); Ln.d("ACCESS R 2b");
            }
        }
    }

    /**
     * Follows the same protocol as playMusic, but clears music so the animation listener starts no
     * audio.
     */
    public void playBook(Book book, String entityId, View entityParent, InternalUriProvider entityUri, OverlayView.OnHideOverlayViewListener hideListener) {
        if (playLock.tryAcquire()) { Ln.d("ACCESS A 3");
            currentItem = book;
            updatePanels(ContentType.BOOK);
            setImage(bookCover, book.cover);
            music = null;
            this.itemId = entityId;
            try { playerView.setBook(book, entityId, entityParent, entityUri, animationListener, hideListener);
            } catch (Throwable t) { Ln.e(t, "Could not show book");
                this.itemId = null; currentItem = null;
                playLock.release(); Ln.d("ACCESS R 3b");
            }
        }
    }

    /**
     * Follows the same protocol as playBook; note that setMovie takes entityId last.
     */
    public void playMovie(Movie movie, String entityId, View entityParent, InternalUriProvider entityUri, OverlayView.OnHideOverlayViewListener hideListener) {
        if (playLock.tryAcquire()) { Ln.d("ACCESS A 4");
            currentItem = movie;
            updatePanels(ContentType.MOVIE);
            setImage(moviePoster, movie.getThumbnailPoster());
            music = null;
            this.itemId = entityId;
            try { playerView.setMovie(movie, entityParent, entityUri, animationListener, hideListener, entityId);
            } catch (Throwable t) { Ln.e(t, "Could not play movie");
                this.itemId = null; currentItem = null;
                playLock.release(); Ln.d("ACCESS R 4b");
            }
        }
    }

    /**
     * Resets the player and clears any leftover overlay before accepting play requests as
     * foreground.
     */
    public void onResume() {
        mediaPlayer.reset();
        dismiss();
        foreground = this;
    }

    /**
     * Dismisses first so stop runs on an open overlay, then pauses the player and unregisters.
     */
    public void onPause() {
        dismiss();
        mediaPlayer.onPause();
        foreground = null;
    }

    public boolean onBackPressed() {
        return dismiss();
    }

    public boolean dismiss() {
        return dismissAndRun(null);
    }

    /**
     * Returns true only when an open overlay starts hiding. The callback runs inside the hide
     * callback, and its exceptions are swallowed so that resetting `playing` and releasing the
     * permit still happen.
     */
    public final boolean dismissAndRun(@Nullable final Runnable callback) {
        if (playLock.tryAcquire()) { Ln.d("ACCESS A 5");
            // The permit was free but nothing is shown, so it is handed straight back and false is
            // returned.
            if (!playing) {
                playLock.release(); Ln.d("ACCESS R 6");
            } else {
                stop();
                // Cleared before the hide animation ends, so isPlayingItem already reports false
                // while the overlay fades out.
                currentItem = null;
                itemId = null;
                final AtomicBoolean ab = new AtomicBoolean(false);
                playerView.hide(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            try { callback.run();
                            } catch (Throwable t) { }
                        }
                        playing = false;
                        // getAndSet returns the previous value, so only the first runner releases.
                        // For example, if the hide finishes at 300 ms it releases, and the timer
                        // at 1000 ms sees true and does nothing.
                        if (!ab.getAndSet(true)) {
                            playLock.release(); Ln.d("ACCESS R 7");
                        }
                    }
                });
                // Release the lock after a second even if the hide callback has not run yet
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ab.getAndSet(true)) {
                            playLock.release(); Ln.d("ACCESS R 8");
                        }
                    }
                }, 1000);
                return true;
            }
        }
        return false;
    }

    /**
     * Exactly one of the three panels is left visible.
     */
    private void updatePanels(ContentType type) {
        bookPanel.setVisibility(type == ContentType.BOOK ? View.VISIBLE : View.GONE);
        musicPanel.setVisibility(type == ContentType.MUSIC ? View.VISIBLE : View.GONE);
        moviePanel.setVisibility(type == ContentType.MOVIE ? View.VISIBLE : View.GONE);
    }

    private void stop() {
        mediaPlayer.stop();
    }

    /**
     * Calling equals on the argument means entityId must be non-null; with no item shown, itemId
     * is null and the result is false.
     */
    private boolean isCurrentItem(String entityId) {
        return entityId.equals(itemId);
    }

    /**
     * Hands the foreground instance to the item's own play method. The call is logged and dropped
     * when no instance is in the foreground or when item, entityParent or entityUri is null;
     * entityId and listener are not checked.
     */
    public static void play(Playable item, String entityId, View entityParent, InternalUriProvider entityUri, OverlayView.OnHideOverlayViewListener listener) {
        OverlayPlayer player = foreground;
        if (player != null) {
            if (item != null && entityParent != null && entityUri != null) {
                item.play(player, entityId, entityParent, entityUri, listener);
            } else {
                Ln.w("Invalid playback request. Ignoring playback request.");
            }
        } else {
            Ln.w("No OverlayPlayer in foreground. Ignoring playback request.");
        }
    }

    /**
     * Returns false when no instance is registered as foreground.
     */
    public static boolean isPlayingItem(String entityId) {
        OverlayPlayer player = foreground;
        return player != null ? player.isCurrentItem(entityId) : false;
    }

    /**
     * Lets the static play dispatch to a content item without knowing its type.
     */
    public static interface Playable {
        public void play(OverlayPlayer player, String entityId, View entityParent, InternalUriProvider entityUri, OverlayView.OnHideOverlayViewListener listener);
    }
}
