/*
 * Runs a lyric-fragment search against the web service and fills a GNSearchResult from the reply.
 * formatXML wraps a LYRIC_SEARCH query in an authenticated request built from the shared GNConfig,
 * and doPost sends it as a blocking request through FpxWebService, passing this handler along.
 * postResult takes the HTTP status and body, turns failures into error codes on the result, and
 * otherwise parses the XML. parseResponses then turns each LYRIC node into a GNSearchResponse.
 */
package com.ixdavan.mmid.MobileSDK;

import android.text.TextUtils;

import java.util.ArrayList;

import org.w3c.dom.Node;

class GNLyricFragmentSearchPostHandler implements GNPostHandler {

	protected GNConfig config;
	protected String resultData;
	protected int httpStatusCode;
	protected GNSearchResultReady resultReady;
	protected GNSearchResult result;

	private FPXCallback fpxCallback;
	protected String lyricFragment;
	protected String artist;

	GNLyricFragmentSearchPostHandler(GNConfig config,
			GNSearchResultReady resultReady, GNSearchResult result, FPXCallback callback, String lyricFragment, String artist) {
		this.config = config;
		resultData = null;
		// -1 means no HTTP status has been received yet; postResult overwrites it.
		httpStatusCode = -1;
		this.resultReady = resultReady;
		this.result = result;
		this.fpxCallback = callback;
		this.lyricFragment  = lyricFragment;
		this.artist = artist;
	}

	String getResultData() {
		return resultData;
	}

	public String formatXML() {
		// Keys are looked up case-insensitively, and "lang" and "country" are old names that
		// GNConfig maps to content.lang and content.country; the user id comes from shared
		// preferences and is null until one has been stored.
		String clientId = config.getProperty("clientId");
		String userId = config.getProtectedProperty("userId");
		String lang = config.getProperty("lang");
		String version = config.getProperty("version");
		String country = config.getProperty("country");

		GNAssert.Assert(result != null, "result is null");

		return GNQuery.formatAuthQuery(clientId, userId, version, lang,
				new GNLyricFragmentQueryElement(lyricFragment, artist), country);
	}

	public void doPost(String url) {
		
		FpxWebService wos = new FpxWebService(url, true, config, this, fpxCallback);
		// The timer is started before the blocking post and cancelled once the post returns.
		wos.setTimerAndWebservicesBlockingPost(60);
		wos.webservicesBlockingPost();
		wos.cancelTimer();
	}

	public void postResult(String resultData, int httpStatusCode,
			String errMessage) {
		this.resultData = resultData;
		this.httpStatusCode = httpStatusCode;

		// A 408 gives 5001 and a 500 gives 5004 with only the server message; any other status
		// except 200 gives 5000, so a 404 yields "webservices http status: 404 : <message>".
		if (this.httpStatusCode == 408) {
			result.setErrCode(5001);
			result.setErrMessage("webservices http status: "
					+ this.httpStatusCode + " : " + errMessage);
		} else if (this.httpStatusCode == 500) {
			result.setErrCode(5004);
			result.setErrMessage(errMessage);
		} else if (this.httpStatusCode != 200) {
			result.setErrCode(5000);
			result.setErrMessage("webservices http status: "
					+ this.httpStatusCode + " : " + errMessage);
		} else {
			GNAssert.Assert(this.resultData != null, "resultData is null");
			Node rn = GNDOM.parseDOM(this.resultData);

			// A 200 reply whose body is not valid XML is reported as 5002.
			if (rn == null) {
				result.setErrCode(5002);
				result.setErrMessage("webservices xml can't be parsed");
			} else {
				parseResponses(rn);
			}
		}
	}

	protected void parseResponses(Node resultRoot) {
		// (status, message, response node)
		Object[] responseData = GNDOM.parseResponse(resultRoot);
		String queryStatus = (String) responseData[0];
		String responseDataStr = (String) responseData[1];
		Node responseNode = (Node) responseData[2];
		
		// NO_MATCH sets only a status code and leaves the responses untouched.
		if(queryStatus.equals("NO_MATCH")) 
		{
			// for a NO_MATCH response, no more than <QUERY_STATUS>NO_MATCH</QUERY_STATUS> will be present
			result.setStatusCode(9003);
		} 
		else 
		{
			// Any status other than NO_MATCH or ERROR is treated as a match and parsed.
			if (queryStatus.equals("ERROR")) {
				result.setErrMessage("webservices error: "
						+ responseDataStr);
				result.setErrCode(5000);
			} else {  
				
				// one search response per LYRIC node
				ArrayList<GNSearchResponse> gnReg = new ArrayList<GNSearchResponse>();
				ArrayList<Node> lyricsList = GNDOM.childNodesNamed(responseNode, "LYRIC");

				for(Node node : lyricsList ) 
				{
				GNDOM.singleChildNodeValue(node, "GN_ID");
				String artist = GNDOM.singleChildNodeValue(node, "ARTIST");
				String title = GNDOM.singleChildNodeValue(node, "TITLE");
				String album= null;
				ArrayList<Node> albumnode = GNDOM.childNodesNamed(node, "ALBUM");
				// The album is set only when there is exactly one ALBUM child; with none or
				// several it stays null.
				if(albumnode.size()==1)
					album= GNDOM.singleChildNodeValue(node, "ALBUM");
					GNSearchResponse response = new GNSearchResponse(queryStatus, album, null, artist,null,null,artist,null,null,title,"",null,
																null,null,null, null,null,null,null,null,null,null,
																null,null,null, null,null,null,null,null,null,null,
																null,null,null,null);
			 		 gnReg.add(response);
				}
			
				// The array is sized from the list, so a reply without LYRIC nodes stores an empty
				// array rather than null.
				GNSearchResponse[] gnRegArray = (GNSearchResponse[])gnReg.toArray(new GNSearchResponse[gnReg.size()]);
				result.setResponses(gnRegArray);
			}
		}
	}

	static class GNLyricFragmentQueryElement extends GNQuery {
		protected String lyricFragment;
		protected String artist;

		GNLyricFragmentQueryElement(String lyricFragment, String artist) {
			// The text is escaped before it goes into the XML body, so "Rock & Roll" is sent as
			// "Rock &amp; Roll".
			this.lyricFragment = TextUtils.htmlEncode(lyricFragment);
			this.artist = TextUtils.htmlEncode(artist);
		}

		/**
		 * Artist comes first in the arguments because its placeholder comes first in the template;
		 * both values were already escaped in the constructor.
		 */
		String formatXML() {
			return String.format(
					"<QUERY CMD=\"LYRIC_SEARCH\">\n" +
					"<TEXT TYPE=\"ARTIST\">%s</TEXT>\n" +
					"<TEXT TYPE=\"LYRIC_FRAGMENT\">%s</TEXT>\n" +
					"</QUERY>\n", artist,lyricFragment);
		}
	}
}
