package com.ixdavan.mmid.MobileSDK;

/** In a {@link GNSearchResult}, the search response.
 * If the response status is {@link com.ixdavan.mmid.MobileSDK.GNResponse.GNResponseStatus#NO_MATCH GNResponseStatus.NO_MATCH}, null is returned for all other fields.
 */
public class GNSearchResponse extends GNResponse {

	private String albumTitle;
    private String albumTitleYomi;
	private String albumArtist;
    private String albumArtistYomi;
    private String albumArtistBetsumei;
	private String artist;
    private String artistYomi;
    private String artistBetsumei;
	private String trackTitle;
    private String albumId;
    private String trackId;
    private String trackTitleYomi;
	private String albumReleaseYear;
	private String genre;
	private String genreId;
    private String albumTrackCount;
    private String trackNumber;
    private String songPosition;
    private String albumReviewUrl;
    private String artistBiographyUrl;
    private String artistImageUrl;

    private GNCoverArt coverArt;

    private GNLinkData[] albumLinkData;
    private GNLinkData[] trackLinkData;

    private GNDescriptor[] trackGenre;
    private GNDescriptor[] albumGenre;
    private GNDescriptor[] mood;
    private GNDescriptor[] tempo;
    private GNDescriptor[] origin;
    private GNDescriptor[] albumOrigin;
    private GNDescriptor[] era;
    private GNDescriptor[] albumEra;
    private GNDescriptor[] artistType;
    private GNDescriptor[] albumartistType;


    private GNTwelveToneSMFMF trackTwelveToneSMFMF;

	private String[] albumReview;
	private String[] artistBiography;


	/**
	 * The arguments are stored as given and are not copied; every field except trackTitle may be
	 * null.
	 */
	GNSearchResponse(
			final String status,
			final String albumTitle, final String albumTitleYomi,
			final String albumArtist, final String albumArtistYomi, final String albumArtistBetsumei,
			final String artist, final String artistYomi, final String artistBetsumei,
			final String trackTitle, final String trackId, final String trackTitleYomi,
			GNCoverArt coverArt,
			final String albumId,
			final String albumReleaseYear,
			final String genre, final String genreId,
			GNLinkData[] albumLinkData, GNLinkData[] trackLinkData,
			final String albumTrackCount,
			final String trackNumber,
			final String songPosition,
			final String albumReviewUrl,
			final String artistBiographyUrl,
            final String artistImageUrl,
            GNDescriptor[] trackGenre, GNDescriptor[] albumGenre, GNDescriptor[] mood, GNDescriptor[] tempo,
            GNDescriptor[] origin, GNDescriptor[] albumOrigin, GNDescriptor[] era, GNDescriptor[] albumEra, GNDescriptor[] artistType,
            GNDescriptor[] albumartistType,
            GNTwelveToneSMFMF sMFMF
	) {
        super(status);
        this.albumTitle = albumTitle;
        this.albumTitleYomi = albumTitleYomi;
        this.albumArtist = albumArtist;
        this.albumArtistYomi = albumArtistYomi;
        this.albumArtistBetsumei = albumArtistBetsumei;
		this.artist = artist;
        this.artistYomi = artistYomi;
        this.artistBetsumei = artistBetsumei;
		// trackTitle is the only argument checked here, so a response with a status of NO_MATCH
		// still has to pass a non-null title.
		GNAssert.Assert(trackTitle != null, "inTrackTitle is null");
		this.trackTitle = trackTitle;
        this.trackId = trackId;
        this.trackTitleYomi = trackTitleYomi;
        this.coverArt = coverArt;
        this.albumId = albumId;
        this.albumReleaseYear = albumReleaseYear;
		this.genre = genre;
        this.genreId = genreId;
        this.albumLinkData = albumLinkData;
        this.trackLinkData = trackLinkData;
        this.albumTrackCount = albumTrackCount;
        this.trackNumber = trackNumber;
        this.songPosition = songPosition;
        this.albumReviewUrl = albumReviewUrl;
        this.artistBiographyUrl = artistBiographyUrl;
        this.artistImageUrl = artistImageUrl;
        this.trackGenre = trackGenre;
        this.albumGenre = albumGenre;
        this.mood = mood;
        this.tempo = tempo;
        this.origin = origin;
        this.albumOrigin = albumOrigin;
        this.era = era;
        this.albumEra = albumEra;
        this.artistType = artistType;
        this.albumartistType = albumartistType;

        this.trackTwelveToneSMFMF = sMFMF;
    }

	/** Returns the album title.
	 * @return the album title
	 */
	public String getAlbumTitle() { return this.albumTitle; }

    /** Returns the yomi of album title.
     * @return the yomi of album title
     */
    public String getAlbumTitleYomi() { return this.albumTitleYomi; }

    /** Returns the album artist name.
     * @return the album artist name
     */
	public String getAlbumArtist() { return this.albumArtist; }

    /** Returns the album artist yomi.
     * @return the album artist yomi
     */
    public String getAlbumArtistYomi() { return this.albumArtistYomi; }

    /** Returns the album artist betsumei.
     * @return the album artist betsumei
     */
    public String getAlbumArtistBetsumei() { return this.albumArtistBetsumei; }

    /** Returns track artist name.
     * @return the track artist name if provided by metadata, otherwise the album artist name
     */
    public String getArtist() { return this.artist; }

    /** Returns the artist yomi.
     * @return the track yomi if provided by metadata, otherwise the album artist yomi
     */
    public String getArtistYomi() { return this.artistYomi; }

    /** Returns artist betsumei.
     * @return the track betsumei if provided by metadata, otherwise the album artist betsumei
     */
    public String getArtistBetsumei() { return this.artistBetsumei; }

    /** Returns the track id.
     * @return the track id
     */
    public String getTrackId() { return this.trackId; }

    /** Returns the track title.
     * @return the track title
     */
    public String getTrackTitle() { return this.trackTitle; }

    /** Returns the track title's yomi.
     * @return the track title's yomi
     */
    public String getTrackTitleYomi() { return this.trackTitleYomi; }

	/** Returns the cover art data.
	 * @return the cover art data.
	 */
    public GNCoverArt getCoverArt() {
		return this.coverArt;
	}

    /** Returns the album id.
     * @return the album id
     */
    public String getAlbumId() { return this.albumId; }

    /** Returns the album release year in the format of yyyy.
     * Returned value may not be the original release date of an album.
     * @return the album release year
     */
    public String getAlbumReleaseYear() { return this.albumReleaseYear; }

    /** Returns the track number
     * @return the track number
     */
    public int getTrackNumber() {
        // A missing number returns -1, and a non-numeric string throws NumberFormatException. For
        // example, "7" returns 7.
        return (this.trackNumber==null)? -1 : Integer.valueOf(this.trackNumber);
    }

    /**
     * Returns the number of tracks in an album
     * @return track count of an album
     */
    public int getAlbumTrackCount() {
        // This follows the same rule: null gives -1, and text that is not a number throws.
        return (this.albumTrackCount==null)? -1 : Integer.valueOf(this.albumTrackCount);
    }

    /** Returns the genre
     * @return the genre
     * @deprecated
     */
    @Deprecated
    public String getGenre() {
        return this.genre;
    }

    /** Returns the genre id
     * @return the genre id
     * @deprecated
     */

    @Deprecated
    public String getGenreId() {
        return this.genreId;
    }

    /** Returns song's position in an album or a compilation CD, e.g. "1/10".
	 * @return song's position in an album or a compilation CD
	 */
	public String getSongPosition() {
		return this.songPosition;
	}

    /** Returns the album review in lines.
     * Calling this method might make a network connection thus making your app unresponsive.
     * Please do not call this method in main thread if this method may possibly return null.
	 * @return the album review in lines
	 */
	public String[] getAlbumReview() {
        // A fetched review is cached, so only the first successful call goes to the network. An
        // empty or failed fetch leaves the field null, so later calls fetch again.
        if ( this.albumReview != null )
            return this.albumReview;
        else if ( this.albumReviewUrl != null && (this.albumReviewUrl.length() != 0) ) {
            SyncWebService web = new SyncWebService();
            String reviews = web.getStringFromHttpGetURL(this.albumReviewUrl);
            // An empty body is treated the same as no review. Otherwise the text is split on "\n",
            // so "a\nb" gives two lines.
            if (reviews != null && reviews.length() > 0 )
                this.albumReview = reviews.split("\n");
            else
                this.albumReview = null;
            return this.albumReview;
        }
        else
            return null;
	}

	/** Returns the artist biography in lines.
     * Calling this method might make a network connection thus making your app unresponsive.
     * Please do not call this method in main thread if this method may possibly return null.
	 * @return the artist biography in lines
	 */
	public String[] getArtistBiography() {
        // This uses the same caching as getAlbumReview, and an empty or failed fetch is retried on
        // the next call.
        if ( this.artistBiography != null )
            return this.artistBiography;
        else if ( this.artistBiographyUrl != null && (this.artistBiographyUrl.length() != 0) ) {
            SyncWebService web = new SyncWebService();
            String reviews = web.getStringFromHttpGetURL(this.artistBiographyUrl);
            if ( reviews != null && reviews.length() > 0 )
                this.artistBiography = reviews.split("\n");
            else
                this.artistBiography = null;
            return this.artistBiography;
        }
        else
            return null;
	}

    /** Returns the bytes of artist image.
     * Calling this method might make a network connection thus making your app unresponsive.
     * Please do not call this method in main thread if this method may possibly return null.
	 * @return the byte of an artist image
	 * @deprecated use the method getContributorImage() instead.
	 */
	@Deprecated
	public byte[] getArtistImage() {
		// Each call builds a new GNImage through getContributorImage, so nothing is cached between
		// calls.
		GNImage contributorImage = getContributorImage();
		if ( contributorImage != null )
			return contributorImage.getData();
		else
			return null;
	}

    /** Returns the contributor image.
     * @return an instance of GNImage.
     */
	public GNImage getContributorImage() {
		// Both a null URL and an empty URL mean there is no image.
		if ( this.artistImageUrl != null && (this.artistImageUrl.length() != 0) )
			return new GNImage(this.artistImageUrl);
		else
			return null;
	}

	/** Returns an array of DVD's partner album list for this album's ID (from the original search)
	 * @return link data array
	 */
	public GNLinkData[] getAlbumLinkData() {
        // Callers get an empty array instead of null, so they can loop over the result without a
        // null check.
        return (this.albumLinkData==null)?new GNLinkData[0]:this.albumLinkData;
	}

    /** Returns an array of DVD's partner track list for this album's ID (from the original search)
     * @return link data array
     */
    public GNLinkData[] getTrackLinkData() {
        // This has the same null-to-empty rule as getAlbumLinkData.
        return (this.trackLinkData==null)?new GNLinkData[0]:this.trackLinkData;
	}

    /**
     * Return an array of Descriptor objects that realtes to track genre.
     * @return track genre data array. An element in the returned array represents a Descriptor object that
     * includes genre id, level and text. May return null if both "no descriptor" and "descriptor not requested"
     * apply for querying
     */
    public GNDescriptor[] getTrackGenre() {
        return this.trackGenre;
    }

    /**
     * Return an array of Descriptor objects that realtes to album genre.
     * @return album genre data array. An element in the returned array represents a Descriptor object that
     * includes genre id, level and text. May return null if both "no descriptor" and "descriptor not requested"
     * apply for querying
     */
    public GNDescriptor[] getAlbumGenre() {
        return this.albumGenre;
    }

    /**
     * Return an array of Descriptor objects that realtes to mood.
     * @return mood data array. An element in the returned array represents a Descriptor object that includes
     * mood id and text. May return null if both "no descriptor" and "descriptor not requested" apply for querying
     */
    public GNDescriptor[] getMood() {
        return this.mood;
    }

    /**
     * Return an array of Descriptor objects that realtes to tempo.
     * @return tempo data array. An element in the returned array represents a Descriptor object that
     * includes tempo id, level and text. May return null if both "no descriptor" and "descriptor not requested"
     * apply for querying
     */
    public GNDescriptor[] getTempo() {
        return this.tempo;
    }

    /**
     * Return an array of Descriptor objects that realtes to culture origin's track.
     * @return origin data array. An element in the returned array represents a Descriptor object that
     * includes origin id, level and text. May return null if both "no descriptor" and "descriptor not requested"
     * apply for querying
     */
    public GNDescriptor[] getOrigin() {
        return this.origin;
    }

    /**
     * Return an array of Descriptor objects that realtes to culture origin's album.
     * @return origin data array. An element in the returned array represents a Descriptor object that
     * includes origin id, level and text. May return null if both "no descriptor" and "descriptor not requested"
     * apply for querying
     */
    GNDescriptor[] getAlbumOrigin() {
        return this.albumOrigin;
    }

    /**
     * Return an array of Descriptor objects that realtes to cultural era's track.
     * @return era data array. An element in the returned array represents a Descriptor object that
     * includes era id, level and text. May return null if both "no descriptor" and "descriptor not requested"
     * apply for querying
     */
    public GNDescriptor[] getEra() {
        return this.era;
    }

    /**
     * Return an array of Descriptor objects that realtes to cultural era album's.
     * @return era data array. An element in the returned array represents a Descriptor object that
     * includes era id, level and text. May return null if both "no descriptor" and "descriptor not requested"
     * apply for querying
     */
    GNDescriptor[] getAlbumEra() {
        return this.albumEra;
    }

    /**
     * Return an array of Descriptor objects that realtes to artist type's track.
     * @return artist teype data array. An element in the returned array represents a Descriptor object that
     * includes artist type id, level and text. May return null if both "no descriptor" and "descriptor not requested"
     * apply for querying
     */
    public GNDescriptor[] getArtistType() {
        return this.artistType;
    }

    /**
     *  Return an array of Descriptor objects that realtes to artist type's album.
     * @return artist teype data array. An element in the returned array represents a Descriptor object that
     * includes artist type id, level and text. May return null if both "no descriptor" and "descriptor not requested"
     * apply for querying
     */
    GNDescriptor[] getAlbumartistType() {
        return this.albumartistType;
    }

    /** Return track SMAMF and MFMF
     * @return SMAMP and MFMF of a track. May return null if SMAMF and MFMF wasn't requested for querying, or missing data
     * in backend
     */
    public GNTwelveToneSMFMF getTwelveToneSMFMF(){
        return this.trackTwelveToneSMFMF;
    }

    public String getArtistBiographyUrl() { return this.artistBiographyUrl; }
    public String getAlbumReviewUrl() {return this.albumReviewUrl; }
}
