/*
 * Shows an overlay for a song, book or movie on top of an anchor view. The public setters hand the
 * item to the base class's show, which calls bindContent; bindContent picks one of three content
 * sections by the item's runtime type, hides the other two and fills the chosen one. Views are
 * reused between calls, so each bind resets the visibility, text and listeners it may have changed
 * last time. Taps on actors, author, artist or rating pass a Runnable to player.finish, and that
 * Runnable posts a navigation event or opens a link.
 */
package com.path.base.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.base.App;
import com.path.base.R;
import com.path.base.events.bus.NavigationBus;
import com.path.base.pools.ReusableStringBuilderPool;
import com.path.base.util.BaseActivityHelper;
import com.path.base.views.helpers.BaseViewHelper;
import com.path.common.util.Ln;
import com.path.common.util.ViewTags;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.MediaUri;
import com.path.server.path.model2.Book;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.Movie;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OverlayPlayerView extends OverlayView<Object>
{

    /**
     * Built once in the static block and shared by every instance; it only carries the child view
     * ids that the base class looks up.
     */
    private static Config config;

    /**
     * Height of the artist spacer as laid out, captured on the first bindMusic before anything
     * overwrites it with 30, so a later song that shows the artist row can restore it; null means
     * not captured yet.
     */
    private Integer artistSpacerHeight;

    static {
        config = new Config();
        config.backContainerId = R.id.back_container;
        config.overlayContainerId = R.id.overlay_view_container;
        config.backgroundId = R.id.overlay_background;    
    }

    public OverlayPlayerView(Context context, AttributeSet attrs)
    {
        super(context, attrs, config);
    }

    /**
     * The from string becomes the item id that the hide listener later receives to find the anchor
     * again.
     */
    public void setSong(final ItunesMusic music,String from, View anchorView, InternalUriProvider provider , OverlayView.OnAnimationCompleteListener completeListener, OverlayView.OnHideOverlayViewListener hideListener)
    {
        super.show(music, from, anchorView, provider, completeListener, hideListener);
    }

    public void setBook(Book book,String from, View anchorView, InternalUriProvider provider , OverlayView.OnAnimationCompleteListener completeListener, OverlayView.OnHideOverlayViewListener hideListener)
    {
        super.show(book, from, anchorView, provider, completeListener, hideListener);
    }

    /**
     * Unlike the other two setters, this one takes from as its last argument, though it is passed
     * on in the same position.
     */
    public void setMovie(Movie movie, View anchorView, InternalUriProvider provider , OverlayView.OnAnimationCompleteListener completeListener, OverlayView.OnHideOverlayViewListener hideListener, String from)
    {
        super.show(movie, from, anchorView, provider, completeListener, hideListener);
    }

    protected void bindMovie(Movie movie)
    {
        final Resources res = getResources();
        final TextView tvPreview = (TextView)findViewById(R.id.movie_preview);
        final TextView tvTitle = (TextView)findViewById(R.id.movie_title);
        final TextView tvDuration = (TextView)findViewById(R.id.movie_duration);

        BaseViewHelper.setTextOrHide(tvPreview, movie.getOverlayDescription(), true);
        tvTitle.setText(movie.title);
            // Runtime is split into hours and minutes: 135 gives 2 and 15, joined by a space; 120
            // gives only the hours part and 45 only the minutes part. A null or non-positive
            // runtime adds nothing.
            Integer minutesRemained = movie.runtime;
            // The builder comes from a shared pool and is turned into text and released in the
            // single call at the end of this block, so it must not be used after that.
            ReusableStringBuilderPool.ReusableStringBuilder builder = App.get(ReusableStringBuilderPool.class).acquire();
            if (minutesRemained != null && minutesRemained > 0)
            {
                int hoursRemained = minutesRemained / 60;
                int minuteRemained = minutesRemained % 60;
                if (hoursRemained > 0)
                    builder
                            .append(res.getQuantityString(R.plurals.hour, hoursRemained, hoursRemained));
                if (minuteRemained > 0)
                {
                    if (hoursRemained > 0)
                        builder.append(" ");
                    builder.append(res.getQuantityString(R.plurals.minute, minuteRemained, minuteRemained));
                }
            }

            // The rating goes in parentheses after the runtime, separated by a space only if
            // runtime text was written; with no runtime, rating R gives just "(R)".
            if (StringUtils.isNotBlank(movie.rated)) {
                if (builder.length() != 0)
                    builder.append(" ");
                builder.append("(").append(movie.rated).append(")");
            }
            BaseViewHelper.setTextOrHide(tvDuration, builder.toStringAndRecycle(), false);
        
        final ViewGroup actorContainer = (ViewGroup)findViewById(R.id.actor_container);
        // One listener serves every actor row; it reads the cast id from the view's tag, set
        // below, so the row and its id always travel together. Any failure, such as a tag that is
        // not a String, is logged instead of thrown.
        final View.OnClickListener castListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final String castId = (String)ViewTags.getTag(v);
                    player.finish(new Runnable() {
                        @Override
                        public void run() {
                            NavigationBus.postInternalUriEvent(MediaUri.createFor(MediaUri.MediaType.ACTOR, castId, null, null));
                        }
                    });
                } catch (Throwable t) {
                    Ln.e(t, "error while getting cast id from view tag");
                }
            }
        };
        
        List<Movie.Cast> casts = movie.cast;
        // An empty or null cast list hides the whole actor container.
        if (casts != null && casts.size() >= 1)
        {
            actorContainer.setVisibility(View.VISIBLE);
            int i = 0;
            for (Movie.Cast cast: movie.cast)
            {
                boolean isReusedView = false;
                View view;
                // Rows left from an earlier bind are reused by position before new ones are
                // inflated; with 5 old rows and 3 actors, rows 0 to 2 are refilled and rows 3 and
                // 4 are hidden by the loop below.
                if (i < actorContainer.getChildCount())
                {
                    isReusedView = true;
                    view = actorContainer.getChildAt(i);
                    view.setVisibility(View.VISIBLE);
                }
                else
                    view = LayoutInflater.from(getContext()).inflate(R.layout.overlay_movie_actor_partial, actorContainer, false);
                
                final TextView actorName = (TextView)view.findViewById(R.id.actor_name);
                actorName.setText(cast.getName());
                final String characters = StringUtils.join(cast.getCharacters(), ", ");
                final TextView characterName = (TextView)view.findViewById(R.id.character_name);
                BaseViewHelper.setTextOrHide(characterName, characters, false);

                if (!isReusedView)
                    actorContainer.addView(view);

                view.setClickable(true);
                // The tag is rewritten on every bind because a reused row may still hold an
                // earlier movie's cast id.
                ViewTags.setTag(view, cast.getId());
                view.setOnClickListener(castListener);
                
                i++;
            }
            // Hide leftover actor views from a previous, longer cast list
            for(;i<actorContainer.getChildCount();i++)
                actorContainer.getChildAt(i).setVisibility(View.GONE);
        }
        else
            actorContainer.setVisibility(View.GONE);

        final View ratingContainer = findViewById(R.id.ratingContainer);
        // The rating block appears only when a critics rating text exists; the score and its
        // drawable both come from the same ratings object.
        if (movie.ratings == null || StringUtils.isBlank(movie.ratings.getCriticsRating()))
        {
            ratingContainer.setVisibility(View.GONE);
        }
        else
        {
            ratingContainer.setVisibility(View.VISIBLE);
            final String reviewsUrl = movie.links == null ? null : movie.links.getAlternate();
            final TextView rating = (TextView)findViewById(R.id.rating);
            // The critics score is shown with a percent sign, so a score of 87 reads "87%".
            rating.setText(movie.ratings.getCriticsScore() + "%");
            rating.setCompoundDrawablesWithIntrinsicBounds(BaseViewHelper.getRatingDrawable(movie.ratings.getCriticsRating()), null, null, null);
            // The container may still carry a listener from an earlier movie, so it is cleared and
            // made non-clickable before the link check sets it again.
            ratingContainer.setOnClickListener(null);
            ratingContainer.setClickable(false);
            if (StringUtils.isNotBlank(reviewsUrl))
            {
                ratingContainer.setClickable(true);
                ratingContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        player.finish(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The activity is resolved from the view's context only when
                                    // the Runnable runs; if none is found nothing opens, and
                                    // errors from parsing or starting the intent are logged.
                                    Activity a = BaseActivityHelper.getActivityFromContext(getContext());
                                    if (a != null)
                                        a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(reviewsUrl)));
                                } catch (Throwable t) {
                                    Ln.e(t, "error while opening reviews url");
                                }
                            }
                        });
                    }
                });
            }
        }
    }
    
    /**
     * Fills the book section: description, genres, title and an author row that leads to the
     * author's page when tapped.
     */
    protected void bindBook(final Book book)
    {
        final TextView preview = (TextView)findViewById(R.id.book_preview);
        final TextView authorName = (TextView)findViewById(R.id.author_name);
        final TextView bookTitle = (TextView)findViewById(R.id.book_title);
        final TextView genre = (TextView)findViewById(R.id.book_genre);
        final ViewGroup authorView = (ViewGroup)findViewById(R.id.author_view);

        BaseViewHelper.setTextOrHide(preview, book.description, true);
        final List<String> genres = book.genres;
        // Genres are joined with a comma and space, so ["Fiction", "Mystery"] shows "Fiction,
        // Mystery"; an empty or null list hides the field.
        if (genres != null && genres.size() > 0) {
            genre.setText(StringUtils.join(genres, ", "));
            genre.setVisibility(VISIBLE);
        } else {
            genre.setVisibility(GONE);
        }
        BaseViewHelper.setTextOrHide(genre, StringUtils.join(book.genres, ", "), false);
        BaseViewHelper.setTextOrHide(bookTitle, book.title, false);
        
        // The author row is shown and made tappable only for a non-blank author name; the tap
        // navigates with the book's authorId, not the displayed name.
        if (StringUtils.isNotBlank(book.author))
        {
            authorName.setText(book.author);
            authorView.setVisibility(VISIBLE);

            authorView.setClickable(true);
            authorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.finish(new Runnable() {
                        @Override
                        public void run() {
                            NavigationBus.postInternalUriEvent(MediaUri.createFor(MediaUri.MediaType.AUTHOR, book.authorId, null, null));
                        }
                    });
                }
            });
        }
        else
        {
            authorView.setVisibility(GONE);
        }
    }
    
    @Override
    protected void bindContent(Object obj, InternalUriProvider provider) {
        if (obj instanceof Book)
        {
            findViewById(R.id.overlay_player).setVisibility(View.GONE);
            findViewById(R.id.overlay_movie_main).setVisibility(View.GONE);
            findViewById(R.id.overlay_book_main).setVisibility(View.VISIBLE);
            bindBook((Book) obj);
        }
        else if(obj instanceof ItunesMusic)
        {
            findViewById(R.id.overlay_book_main).setVisibility(View.GONE);
            findViewById(R.id.overlay_movie_main).setVisibility(View.GONE);
            findViewById(R.id.overlay_player).setVisibility(View.VISIBLE);
            // Artist details are hidden only when the provider is a MediaUri whose media type is
            // ARTIST; any other provider, or none, keeps them.
            bindMusic((ItunesMusic) obj, provider != null && provider instanceof MediaUri 
                    && ((MediaUri)provider).getMediaType() == MediaUri.MediaType.ARTIST);
        }
        else if (obj instanceof Movie)
        {
            findViewById(R.id.overlay_player).setVisibility(View.GONE);
            findViewById(R.id.overlay_book_main).setVisibility(View.GONE);
            findViewById(R.id.overlay_movie_main).setVisibility(View.VISIBLE);
            bindMovie((Movie)obj);
        }
    }

    /**
     * Fills the song section; the progress bar is shown only when the track has a valid preview
     * URL.
     */
    protected void bindMusic(final ItunesMusic music, boolean hideArtistInfo) {
        ((TextView)findViewById(R.id.overlay_player_title)).setText(music.trackName);
        ((TextView)findViewById(R.id.overlay_player_artist_text)).setText((music.artistName));
        if (music.hasValidPreviewUrl())
            findViewById(R.id.overlay_player_progressbar).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.overlay_player_progressbar).setVisibility(View.GONE);

        TextView sub1 = ((TextView)findViewById(R.id.overlay_player_sub1));
        TextView sub2 = ((TextView)findViewById(R.id.overlay_player_sub2));
        // Two string variants are used: with an album name the second line gets the album and
        // release year, without one it gets only the year.
        if (music.collectionName != null)
        {
            sub1.setText(getResources().getString(R.string.overlay_player_sub1, music.artistName));
            sub2.setText(getResources().getString(R.string.overlay_player_sub2, music.collectionName, music.releaseYear));
        }
        else
        {
            sub1.setText(getResources().getString(R.string.overlay_player_sub1_no_album, music.artistName));
            sub2.setText(getResources().getString(R.string.overlay_player_sub2_no_album, music.releaseYear));
        }
        
        final View artistView = findViewById(R.id.overlay_player_artist);
        final View artistDivider = findViewById(R.id.overlay_player_artist_divider);
        // Captured here, before either branch below runs, so the value stored is the laid-out
        // height and not the 30 that the hide branch writes.
        if (artistSpacerHeight == null)
            artistSpacerHeight = findViewById(R.id.overlay_player_artist_spacer).getLayoutParams().height;
        // Showing the artist puts the spacer back to its captured height, since an earlier bind
        // may have shrunk it.
        if (!hideArtistInfo) {
            artistView.setVisibility(View.VISIBLE);
            artistDivider.setVisibility(View.VISIBLE);
            View artistSpacer = findViewById(R.id.overlay_player_artist_spacer);
            ViewGroup.LayoutParams spacerLps = artistSpacer.getLayoutParams();
            spacerLps.height = artistSpacerHeight;
            artistSpacer.setLayoutParams(spacerLps);
            artistView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.finish(new Runnable() {
                        @Override
                        public void run() {
                            // The artist id goes in the third argument of createFor, where the
                            // actor and author taps pass their ids in the second.
                            NavigationBus.postInternalUriEvent(MediaUri.createFor(MediaUri.MediaType.ARTIST, null, music.artistId, null));
                        }
                    });
                }
            });
        } else {
            artistView.setVisibility(View.GONE);
            artistDivider.setVisibility(View.GONE);
            View spacer = findViewById(R.id.overlay_player_artist_spacer);
            ViewGroup.LayoutParams lps = spacer.getLayoutParams();
            // With artist info hidden, the spacer is fixed at 30 pixels, as layout params heights
            // are in pixels.
            lps.height = 30;
            spacer.setLayoutParams(lps);
        }
    }
}
