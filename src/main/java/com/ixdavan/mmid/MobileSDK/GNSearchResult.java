package com.ixdavan.mmid.MobileSDK;

/** The result of using the {@link GNOperations#musicIDStreamAlbumFind GNOperations.musicIDStreamAlbumFind} method to
 * determine the best candidate album for a fingerprint.
 */
public class GNSearchResult extends GNFingerprintResult {

    private GNSearchResponse[] responses;

    GNSearchResult(GNResult result) {
        super(result);
        this.responses = null;
    }

    GNSearchResult(final GNConfig config) {
        super(config);
        this.responses = null;
    }

    void setResponses(GNSearchResponse[] responses)
    {
        this.responses = responses;
    }

    /** Returns the candidate list.
	 * Each GNResponse object represents an album candidate for a fingerprint.
     * @return GNSearchResponse array
     */
    public GNSearchResponse[] getResponses() {
        // A missing list comes back as a new empty array, unlike getBestResponse, which returns
        // null.
        return (this.responses == null)? new GNSearchResponse[0] : this.responses;
    }

	/** Returns the best candidate.
	 * Best candidates come first. Null is returned for no candidate.
	 * @return the best candidate
	 */
	public GNSearchResponse getBestResponse() {
		// A non-null array with no elements would throw ArrayIndexOutOfBoundsException here,
		// because only null is mapped to "no candidate".
		return (this.responses == null)? null : this.responses[0];
	}
}
