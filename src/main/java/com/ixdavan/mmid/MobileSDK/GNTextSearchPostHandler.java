/*
 * Builds an authenticated album text-search request from an artist, album and track, and turns the
 * XML reply into one GNSearchResponse per returned track. formatXML reads client, language,
 * country, cover-art, genre and link settings from the config and wraps a GNAlbumSearchQuery with
 * GNQuery.formatAuthQuery. parseResponses picks a parser by the coverArtPost flag: the inherited
 * cover-art parser, or the album parser here. The album parser walks ALBUM nodes, then their TRACK
 * nodes, through parseAlbum and parseTrack. Track-level values fall back to album-level ones where
 * the track has none, and all results are written into the shared result object.
 */
package com.ixdavan.mmid.MobileSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.w3c.dom.Node;

class GNTextSearchPostHandler extends GNAlbumCoverArtPostHandler {

    /**
     * Search terms taken unchanged from the constructor and passed only into the query built by
     * formatXML.
     */
    private String artist;
    private String album;
    private String track;
    /**
     * Reply status string; parseAlbumSearchResponses sets it before any track is parsed, and
     * parseTrack copies it into every response it builds.
     */
    private String status;
    /**
     * Chooses the parser in parseResponses; formatXML sets it to false, so the reply to that query
     * is read as an album search.
     */
    private boolean coverArtPost;

    GNTextSearchPostHandler(GNConfig config, GNSearchResultReady listener, GNSearchResult result,
                            FPXCallback callback, String artist, String album, String track) {
        super(config, listener, result, callback);

        this.artist = artist;
        this.album = album;
        this.track = track;
    }


    @Override
    public String formatXML() {

        final String clientId = this.config.getProperty("clientId");
        // The client tag comes from the protected "userId" property, not from a plain property
        // like the other values.
        final String clientIdTag = this.config.getProtectedProperty("userId");
        final String lang = this.config.getProperty("lang");
        final String version = this.config.getProperty("version");
        final String country = this.config.getProperty("country");

        // parseResponses and its helpers write status, errors and responses into result, so it
        // must exist before a query is sent.
        GNAssert.Assert(this.result != null, "result is null");

        boolean isCoverArtEnabled = this.config.getBooleanProperty("content.coverArt");
        final String coverArtSizePreference = this.config.getProperty("webservices.coverArtSizePreference");
        boolean isGenreCoverArtEnabled = this.config.getBooleanProperty("isGenreCoverArtEnabled");
        final String preferredLinkSource = this.config.getProperty("preferredLinkSource");

        final String genreLevel = this.config.getProperty("content.genre.level");


        // The query carries the three search terms together with the cover-art, genre and link
        // preferences read above; the four literal booleans are fixed for every text search.
        GNAlbumSearchQuery albumQuery = new GNAlbumSearchQuery(artist, album, track, isCoverArtEnabled, coverArtSizePreference, isGenreCoverArtEnabled, true, false, false, false, preferredLinkSource, genreLevel);
        coverArtPost = false;

        // Returns the finished request XML; the client id, tag, version, language and country form
        // its authentication part.
        return GNQuery.formatAuthQuery(clientId, clientIdTag, version, lang, albumQuery, country);
    }

    @Override
    protected void parseResponses( Node rootNode ) {

        if (this.coverArtPost) {
            super.parseAlbumCovertArtResponses(rootNode);
            // Code 9002 is the same code the album parser sets on NO_MATCH, so a no-match through
            // either path reads the same to the caller.
            if (this.result.isFingerprintSearchNoMatchStatus()) {
                this.result.setStatusCode(9002);
            }
        }
        else {
            parseAlbumSearchResponses(rootNode);
        }

    }

    private void parseAlbumSearchResponses(Node rootNode) {

        // parseResponse returns a three-slot array: status string, error text, and the node
        // holding the albums; the casts below rely on that order.
        Object[] results = GNDOM.parseResponse(rootNode);
        String statusStr = (String) results[0];
        String errorStr = (String) results[1];
        Node albumsNode = (Node) results[2];

        // NO_MATCH sets code 9002 and ERROR sets code 5000 with the error text. In both cases no
        // responses are set. Any other status is treated as a match and parsed.
        if (statusStr.equals("NO_MATCH")) {
            this.result.setStatusCode(9002);
        }
        else if (statusStr.equals("ERROR")) {
            this.result.setErrMessage("webservices error: " + errorStr);
            this.result.setErrCode(5000);
        }
        else {
            // Stored before the album loop because parseTrack reads this field rather than taking
            // the status as a parameter.
            this.status = statusStr; /* for building metadata */

            ArrayList<GNSearchResponse> alist = new ArrayList<GNSearchResponse>();

            // Each album adds one response per TRACK child, so an album with no tracks adds
            // nothing, and results keep document order.
            ArrayList<Node> albums = GNDOM.childNodesNamed(albumsNode, "ALBUM");
            for (Node album : albums) {
                parseAlbum(album, alist);
            }

            // An empty list gives a zero-length array, so a match with no tracks still sets a
            // non-null empty response array.
            GNSearchResponse[] responses = alist.toArray(new GNSearchResponse[alist.size()]);

            this.result.setResponses(responses);

        }
    }


    /**
     * Reads album-level values once and hands them to parseTrack for every TRACK child, so each
     * track response repeats the album data.
     */
    private void parseAlbum(Node albumNode, ArrayList<GNSearchResponse> alist) {
        //Album
        String albumID = GNDOM.singleChildNodeValue(albumNode, "GN_ID");
        String albumArtist = GNDOM.singleChildNodeValue(albumNode, "ARTIST");
        GNDescriptor[] albumGenre = parseGenre(albumNode);
        GNDescriptor[] albumOrigins = parseOrigin(albumNode);
        GNDescriptor[] albumEras = parseEra(albumNode);
        GNDescriptor[] albumArtistTypes = parseArtistType(albumNode);

        String albumArtistYomi = null;
        String albumArtistBetsumei = null;
        // Later phonetic nodes with the same DATASOURCE overwrite earlier ones, so the last
        // matching node wins.
        ArrayList<Node> artistPhoneticNodes = GNDOM.childNodesNamed(albumNode, "ARTIST_PHONETIC");
        for (Node artistPhoneticNode : artistPhoneticNodes) {
            String elemDataSource = GNDOM.attributeValue(artistPhoneticNode, "DATASOURCE");
            if (elemDataSource.equals("aim-yomi")) {
                albumArtistYomi = GNDOM.getNodeValue(artistPhoneticNode);
            } else if (elemDataSource.equals("aim-betsumei")) {
                albumArtistBetsumei = GNDOM.getNodeValue(artistPhoneticNode);
            }
        }
        String albumTitle = GNDOM.singleChildNodeValue(albumNode, "TITLE");
        String albumTitleYomi = null;
        ArrayList<Node> titlePhoneticNodes = GNDOM.childNodesNamed(albumNode, "TITLE_PHONETIC");
        for (Node titlePhoneticNode : titlePhoneticNodes) {
            String elemDataSource = GNDOM.attributeValue(titlePhoneticNode, "DATASOURCE");
            if (elemDataSource.equals("aim-yomi")) {
                albumTitleYomi = GNDOM.getNodeValue(titlePhoneticNode);
            }
        }
        String albumReviewURL = null;
        String albumArtistBiographyURL = null;
        String albumArtistImageURL = null;
        ArrayList<Node> urlNodes = GNDOM.childNodesNamed(albumNode, "URL");
        for (Node urlNode : urlNodes) {
            String urlType = GNDOM.attributeValue(urlNode, "TYPE");
            // The null checks keep only the first URL of each type; for example, with two REVIEW
            // URLs the first is used and the second is ignored.
            if (urlType.equals("REVIEW") && (albumReviewURL == null))
                albumReviewURL = GNDOM.getNodeValue(urlNode);
            else if (urlType.equals("ARTIST_BIOGRAPHY") && (albumArtistBiographyURL == null))
                albumArtistBiographyURL = GNDOM.getNodeValue(urlNode);
            else if (urlType.equals("ARTIST_IMAGE") && (albumArtistImageURL == null))
                albumArtistImageURL = GNDOM.getNodeValue(urlNode);
        }

        String albumTotalTracksStr = GNDOM.singleChildNodeValue(albumNode, "TRACK_COUNT");


        //get the first genre of album
        int genreCount = albumGenre.length;
        String genreText = null;
        String genreID = null;
        // parseGenre returns genres already sorted by GNDescriptorComparator, so element 0 is the
        // first after sorting; with no GENRE child, text and id stay null.
        if (genreCount > 0) {
            genreText = albumGenre[0].getData();
            genreID = albumGenre[0].getId();
        }
        String albumDate = GNDOM.optionalSingleChildNodeValue(albumNode, "DATE");
        // Album link data is parsed here and passed along separately from the link data each track
        // parses for itself.
        GNLinkData[] linkData = GNLinkData.parseLinkData(albumNode);

        ArrayList<Node> trackNodes = GNDOM.childNodesNamed(albumNode, "TRACK");
        for (Node trackNode : trackNodes) {
            //Track
            parseTrack(trackNode, alist, albumID, albumArtist,
                    albumArtistYomi, albumArtistBetsumei,
                    albumTitle, albumTitleYomi, albumDate, genreText,
                    genreID, linkData, albumTotalTracksStr, albumReviewURL,
                    albumArtistBiographyURL,
                    albumArtistImageURL, albumGenre, albumOrigins, albumEras, albumArtistTypes);
        }
    }

    /**
     * Builds one response for a track by merging its own metadata with the album values passed in,
     * then appends it to alist.
     */
    private void parseTrack(Node trackNode, ArrayList<GNSearchResponse> alist,
                            String albumID, String albumArtist, String albumArtistYomi, String albumArtistBetsumei,
                            String albumTitle, String albumTitleYomi, String albumDate, String albumGenreText, String albumGenreID,
                            GNLinkData[] albumlinkData,
                            String albumTotalTracksStr,
                            String albumReviewURL,
                            String albumArtistBiographyURL,
                            String albumArtistImageURL,
                            GNDescriptor[] albumGenres,
                            GNDescriptor[] albumOrigins,
                            GNDescriptor[] albumEras,
                            GNDescriptor[] albumArtistTypes) {

        //TRACK-LEVEL METADATA

        String trackNumberStr = GNDOM.singleChildNodeValue(trackNode, "TRACK_NUM");
        String trackTitle = GNDOM.singleChildNodeValue(trackNode, "TITLE");
        String trackID = GNDOM.singleChildNodeValue(trackNode, "GN_ID");
        GNDescriptor[] trackGenres = parseGenre(trackNode);
        GNDescriptor[] trackMoods = parseMood(trackNode);
        GNDescriptor[] trackTempos = parseTempo(trackNode);
        GNDescriptor[] trackOrigins = parseOrigin(trackNode);
        // An empty origin list on the track, which the parse helpers return when no node exists,
        // means the album's origins are used instead. Eras and artist types below follow the same
        // rule. Genres, moods and tempos have no such fallback.
        if (trackOrigins == null || trackOrigins.length == 0) {
            trackOrigins = albumOrigins;
        }
        GNDescriptor[] trackEras = parseEra(trackNode);
        if (trackEras == null || trackEras.length == 0) {
            trackEras = albumEras;
        }
        GNDescriptor[] trackArtistTypes = parseArtistType(trackNode);
        if (trackArtistTypes == null || trackArtistTypes.length == 0) {
            trackArtistTypes = albumArtistTypes;
        }


        String trackTitleYomi = null;
        ArrayList<Node> titlePhoneticNodes = GNDOM.childNodesNamed(trackNode, "TITLE_PHONETIC");
        for (Node titlePhoneticNode : titlePhoneticNodes) {
            String elemDataSource = GNDOM.attributeValue(titlePhoneticNode, "DATASOURCE");
            if (elemDataSource.equals("aim-yomi")) {
                trackTitleYomi = GNDOM.getNodeValue(titlePhoneticNode);
            }
        }

        // A track may carry its own artist (e.g. on compilations); otherwise the album artist is used
        String trackArtist = GNDOM.optionalSingleChildNodeValue(trackNode, "ARTIST");
        String trackArtistYomi = null;
        String trackArtistBetsumei = null;
        // Track phonetic names are only read when the track names its own artist; otherwise the
        // album artist is used with no phonetics of its own.
        if (trackArtist != null) {
            ArrayList<Node> trackArtistPhoneticNodes = GNDOM.childNodesNamed(trackNode, "ARTIST_PHONETIC");
            for (Node trackArtistPhoneticNode : trackArtistPhoneticNodes) {
                String elemDataSource = GNDOM.attributeValue(trackArtistPhoneticNode, "DATASOURCE");
                if (elemDataSource.equals("aim-yomi")) {
                    trackArtistYomi = GNDOM.getNodeValue(trackArtistPhoneticNode);
                } else if (elemDataSource.equals("aim-betsumei")) {
                    trackArtistBetsumei = GNDOM.getNodeValue(trackArtistPhoneticNode);
                }
            }
        } else {
            trackArtist = albumArtist;
            trackArtistYomi = null;
            trackArtistBetsumei = null;
        }

        // phonetic artist names missing at track level fall back to the album's
        if (trackArtistYomi == null){
            trackArtistYomi = albumArtistYomi;
        }
        if (trackArtistBetsumei == null){
            trackArtistBetsumei = albumArtistBetsumei;
        }


        // artist URLs given for the track replace the album's
        String trackBiographyURL = null;
        String trackImageURL = null;
        // Start from the album's artist URLs; a track URL of the same type replaces the value
        // passed on.
        String artistBiographyURL = albumArtistBiographyURL;
        String artistImageURL = albumArtistImageURL;

        ArrayList<Node> urlNodes = GNDOM.childNodesNamed(trackNode, "URL");
        Iterator<Node> itr = urlNodes.iterator();
        while (itr.hasNext()) {
            Node urlNode = itr.next();
            String urlType = GNDOM.attributeValue(urlNode, "TYPE");
            if (urlType.equals("ARTIST_BIOGRAPHY") && (trackBiographyURL == null)) {
                // The chained assignment records that a track URL was found, so later duplicates
                // are skipped, and also sets the value passed on. The first track URL of each type
                // wins.
                trackBiographyURL = artistBiographyURL = GNDOM.getNodeValue(urlNode);
            } else if (urlType.equals("ARTIST_IMAGE") && (trackImageURL == null)) {
                trackImageURL = artistImageURL = GNDOM.getNodeValue(urlNode);
            }
        }

        GNLinkData[] tracklinkData = GNLinkData.parseLinkData(trackNode);

        // Both the track-level and the album-level descriptor arrays are passed, so callers can
        // still see the album values even where a track value fell back to them.
        GNSearchResponse trackInfo = new GNSearchResponse(this.status,
                albumTitle, albumTitleYomi,
                albumArtist, albumArtistYomi, albumArtistBetsumei,
                trackArtist, trackArtistYomi, trackArtistBetsumei,
                trackTitle, trackID,
                trackTitleYomi,
                null,
                albumID,
                albumDate,
                albumGenreText,
                albumGenreID,
                albumlinkData,
                tracklinkData,
                albumTotalTracksStr,
                trackNumberStr,
                null,
                albumReviewURL,
                artistBiographyURL,
                artistImageURL,
                trackGenres, albumGenres,
                trackMoods, trackTempos,
                trackOrigins, albumOrigins,
                trackEras, albumEras,
                trackArtistTypes, albumArtistTypes,
                null
        );

        // Appended in document order, album by album, which sets the order of the final response
        // array.
        alist.add(trackInfo);
    }


    /**
     * Genre descriptors carry the ORD attribute, and only genres are sorted; the other descriptor
     * helpers pass null for ORD and keep document order.
     */
    private GNDescriptor[] parseGenre(Node node) {
        ArrayList<GNDescriptor> genreList;
        ArrayList<Node> nodes = GNDOM.childNodesNamed(node, "GENRE");
        genreList = new ArrayList<GNDescriptor>(nodes.size());
        for (Node dstNode : nodes) {
            String aID = GNDOM.attributeValue(dstNode, "ID");
            String text = GNDOM.getNodeValue(dstNode);
            String ord = GNDOM.attributeValue(dstNode, "ORD");
            genreList.add(new GNDescriptor(aID, ord, text));
        }

        // The sort is skipped for an empty list; the method always returns an array, empty when
        // there is no GENRE child.
        if (genreList.size() > 0)
            Collections.sort(genreList, new GNDescriptorComparator());

        GNDescriptor[] genres = genreList.toArray(new GNDescriptor[genreList.size()]);

        return genres;
    }

    /**
     * Same pattern as parseGenre for MOOD nodes, but without an ORD value and without sorting.
     */
    private GNDescriptor[] parseMood(Node node) {
        ArrayList<GNDescriptor> moodList;
        ArrayList<Node> nodes = GNDOM.childNodesNamed(node, "MOOD");
        moodList = new ArrayList<GNDescriptor>(nodes.size());
        for (Node dstNode : nodes) {
            String aID = GNDOM.attributeValue(dstNode, "ID");
            String text = GNDOM.getNodeValue(dstNode);
            moodList.add(new GNDescriptor(aID, null, text));
        }

        GNDescriptor[] moods = moodList.toArray(new GNDescriptor[moodList.size()]);

        return moods;
    }

    private GNDescriptor[] parseTempo(Node node) {
        ArrayList<GNDescriptor> tempoList;
        ArrayList<Node> nodes = GNDOM.childNodesNamed(node, "TEMPO");
        tempoList = new ArrayList<GNDescriptor>(nodes.size());
        for (Node dstNode : nodes) {
            String aID = GNDOM.attributeValue(dstNode, "ID");
            String text = GNDOM.getNodeValue(dstNode);
            tempoList.add(new GNDescriptor(aID, null, text));
        }

        GNDescriptor[] tempos = tempoList.toArray(new GNDescriptor[tempoList.size()]);

        return tempos;
    }


    /**
     * Reads ARTIST_ORIGIN children; a zero-length result is what parseTrack treats as "no track
     * origin" when falling back.
     */
    private GNDescriptor[] parseOrigin(Node node) {
        ArrayList<GNDescriptor> originList;
        ArrayList<Node> nodes = GNDOM.childNodesNamed(node, "ARTIST_ORIGIN");
        originList = new ArrayList<GNDescriptor>(nodes.size());
        for (Node dstNode : nodes) {
            String aID = GNDOM.attributeValue(dstNode, "ID");
            String text = GNDOM.getNodeValue(dstNode);
            originList.add(new GNDescriptor(aID, null, text));
        }

        GNDescriptor[] origins = originList.toArray(new GNDescriptor[originList.size()]);

        return origins;
    }

    private GNDescriptor[] parseEra(Node node) {
        ArrayList<GNDescriptor> eraList;
        ArrayList<Node> nodes = GNDOM.childNodesNamed(node, "ARTIST_ERA");
        eraList = new ArrayList<GNDescriptor>(nodes.size());
        for (Node dstNode : nodes) {
            String aID = GNDOM.attributeValue(dstNode, "ID");
            String text = GNDOM.getNodeValue(dstNode);
            eraList.add(new GNDescriptor(aID, null, text));
        }

        GNDescriptor[] eras = eraList.toArray(new GNDescriptor[eraList.size()]);

        return eras;
    }

    /**
     * Reads ARTIST_TYPE children into unsorted descriptors, which are used for both album and
     * track levels.
     */
    private GNDescriptor[] parseArtistType(Node node) {
        ArrayList<GNDescriptor> arr;
        ArrayList<Node> nodes = GNDOM.childNodesNamed(node, "ARTIST_TYPE");
        arr = new ArrayList<GNDescriptor>(nodes.size());
        for (Node dstNode : nodes) {
            String aID = GNDOM.attributeValue(dstNode, "ID");
            String text = GNDOM.getNodeValue(dstNode);
            arr.add(new GNDescriptor(aID, null, text));
        }

        GNDescriptor[] descriptors = arr.toArray(new GNDescriptor[arr.size()]);

        return descriptors;
    }

}
